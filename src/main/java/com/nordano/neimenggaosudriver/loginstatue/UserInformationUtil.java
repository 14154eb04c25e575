/*
 * Holds one global static string, null until some caller assigns it.
 */
package com.nordano.neimenggaosudriver.loginstatue;

public class UserInformationUtil {
    public static String U_ID = null;// 登录用户Uid,用来保存拿到的登录用户的Uid
}
