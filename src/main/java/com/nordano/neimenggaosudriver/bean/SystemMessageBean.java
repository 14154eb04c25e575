/*
 * Holds a system message: title, creation time, text and read flag, all read-only.
 */
package com.nordano.neimenggaosudriver.bean;

/**
 * 系统消息
 */
public class SystemMessageBean {
    private String title;
    private String createtime;
    private String content;
    /**
     * A primitive boolean, so a missing key reads as false, meaning unread.
     */
    private boolean readed;//是否已读

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }

    public boolean isReaded() {
        return readed;
    }
}
