package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One received gift: the sender, the gift and its price. ctime is in Unix seconds.
 */
public class LiWu implements Serializable {
    private String uid;// 用户id
    private String name;// 昵称
    private String head_img;// 头像
    private String title;// 礼物名称
    private String price;// 价格
    private String gift_img;// 礼物图片
    private String ctime;// 时间

    public String getCtime() {
        return ctime;
    }

    public String getGift_img() {
        return gift_img;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }
}
