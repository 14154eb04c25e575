/*
 * Singleton that holds the current IUserStatue, starting as a LogoutStatue. Callers swap it with
 * setUserStatue and call through getUserStatue, so behaviour follows whichever state object was
 * set last.
 */
package com.nordano.neimenggaosudriver.loginstatue;

import com.nordano.neimenggaosudriver.interfaces.IUserStatue;

public class UserStatueManage {

    private static UserStatueManage sUserStatueManage = new UserStatueManage();

    private IUserStatue userStatue = new LogoutStatue();

    private UserStatueManage(){}

    public static UserStatueManage getInstance(){
        return sUserStatueManage;
    }

    public IUserStatue getUserStatue() {
        return userStatue;
    }

    public void setUserStatue(IUserStatue userStatue) {
        this.userStatue = userStatue;
    }
}
