package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * The WeChat account of a login (get_unionid reply).
 */
public class WeiXin implements Serializable {
    private String unionid;
    private String nickname;// 昵称
    private String headimgurl;// 头像
    private String sex;// 性别

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }
}
