package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One invite prize: num is the number of invited users it needs.
 */
public class Prize implements Serializable {
    private String id;// 奖品id
    private String title;// 名称
    private String img;// 图片
    private int num;// 邀请人数
    private String status;// 领取状态

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
