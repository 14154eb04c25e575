/*
 * Logged-in IUserStatue whose doSomething has an empty body.
 */
package com.nordano.neimenggaosudriver.loginstatue;

import com.nordano.neimenggaosudriver.interfaces.IUserStatue;

public class LoginStatue implements IUserStatue {
    @Override
    public void doSomething() {
    }
}
