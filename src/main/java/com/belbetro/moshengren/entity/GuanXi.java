package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * A user in the visitor and match-record lists. ctime is in Unix seconds.
 */
public class GuanXi implements Serializable {
    private String uid;// 用户id
    private String name;// 昵称
    private String sex;// 性别
    private String age;// 年龄
    private String ctime;// 时间
    private String head_img;// 头像
    private String type;// 类型

    public String getAge() {
        return age;
    }

    public String getCtime() {
        return ctime;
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

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }
}
