/*
 * Holds the logged-in user's token, phone number, password and push tags, and is saved as JSON in
 * preferences.
 */
package com.nordano.neimenggaosudriver.bean;

import java.util.List;

/**
 * 登录用户信息，以json存入偏好 userinfo
 */
public class UseInfoBean {
    private String cookies;//登录返回的token
    private String account;//登录手机号
    private String passWord;//密码
    /**
     * The tags list is stored and returned by reference.
     */
    private List<String> tags;//极光推送tags

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * There is a setter but no getter here. Gson still writes the field into the saved JSON.
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
