package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One gift of the gift list: its id (sent when giving it), image path, name and price in 魔力豆.
 */
public class Gift implements Serializable {
    private String id;// 礼物id
    private String img;// 礼物图片
    private String title;// 礼物名称
    private String price;// 价格

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
