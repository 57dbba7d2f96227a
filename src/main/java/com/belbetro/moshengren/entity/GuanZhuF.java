package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * A user in the follow and fan lists. follow_status is "0" or "1" (mutual).
 */
public class GuanZhuF implements Serializable {
    private String uid;// 用户id
    private String name;// 昵称
    private String sex;// 性别
    private String head_img;// 头像
    private String follow_status;// 关注状态

    public String getFollow_status() {
        return follow_status;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }
}
