package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * Read in two shapes: a price plan (title, price, c_id) and the membership state (vip "0" for
 * none, time of expiry, text the comma-separated privileges).
 */
public class VIP implements Serializable {
    private String c_id;// 套餐id
    private String title;// 名称
    private String price;// 价格
    private String vip;// 会员状态
    private String time;// 到期时间
    private String text;// 特权

    public String getC_id() {
        return c_id;
    }

    public String getPrice() {
        return price;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getVip() {
        return vip;
    }
}
