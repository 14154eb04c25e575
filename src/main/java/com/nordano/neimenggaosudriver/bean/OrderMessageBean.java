/*
 * Holds a message from the polling response, with a nested content object that describes the order
 * it refers to.
 */
package com.nordano.neimenggaosudriver.bean;

/**
 * 消息（PollMessage 的 comment 数组元素）
 */
public class OrderMessageBean {
    private String newsid;//消息id
    private boolean readed;//是否已读
    private String createtime;//创建时间
    /**
     * The nested type is named content, the same as this field, because Gson matches the field
     * name to the key.
     */
    private content content;//消息内容

    public String getNewsid() {
        return newsid;
    }

    public boolean isReaded() {
        return readed;
    }

    /**
     * The only setter, so a message can be marked read locally without a new fetch.
     */
    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public String getCreatetime() {
        return createtime;
    }

    public content getContent() {
        return content;
    }

    /**
     * 消息内容，type 23、25 进入订单详情，26 进入结算
     */
    public static class content {
        /**
         * An int, so a missing type reads as 0 and matches none of the navigation types.
         */
        private int type;
        private String orderid;
        private String title;
        private String usetime;
        private String ordertype;
        private String onaddr;
        private String offaddr;
        private String lasttime;

        public int getType() {
            return type;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getTitle() {
            return title;
        }

        public String getUsetime() {
            return usetime;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public String getOnaddr() {
            return onaddr;
        }

        public String getOffaddr() {
            return offaddr;
        }

        public String getLasttime() {
            return lasttime;
        }
    }
}
