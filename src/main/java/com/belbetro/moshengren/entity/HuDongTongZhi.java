package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One interaction notice (a comment or reply on a post). ctime is in Unix seconds.
 */
public class HuDongTongZhi implements Serializable {
    private String a_id;// 动态id
    private String rid;// 评论id
    private String uid;// 用户id
    private String name;// 昵称
    private String head_img;// 头像
    private String ctime;// 时间
    private String type;// 类型
    private String content;// 内容
    private String title;// 动态内容
    private String img;// 动态图片
    private String voice;// 动态语音
    private String voice_time;// 语音时长

    public String getA_id() {
        return a_id;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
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

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_time() {
        return voice_time;
    }
}
