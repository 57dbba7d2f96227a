package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One invited user of the invite screen.
 */
public class User implements Serializable {
    private String uid;// 用户id
    private String head_img;// 头像

    public String getHead_img() {
        return head_img;
    }

    public String getUid() {
        return uid;
    }
}
