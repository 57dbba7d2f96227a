package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One user found by the search screen.
 */
public class SearchUser implements Serializable {
    private String uid;// 用户id
    private String name;// 昵称
    private String head_img;// 头像

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
