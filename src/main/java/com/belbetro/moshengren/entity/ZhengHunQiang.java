package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One post of the 征婚墙. img is the comma-separated image paths; create_time is in Unix seconds.
 */
public class ZhengHunQiang implements Serializable {
    private String wid;// 帖子id
    private String uid;// 用户id
    private String name;// 昵称
    private String sex;// 性别
    private String age;// 年龄
    private String distance;// 距离
    private String create_time;// 时间
    private String head_img;// 头像
    private String text;// 内容
    private String img;// 图片

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDistance() {
        return distance;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public String getWid() {
        return wid;
    }
}
