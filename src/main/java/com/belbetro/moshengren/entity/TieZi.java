/*
 * Serializable record of string fields, a praise_num string with an int praise_status, and three
 * boolean flags, all read and written through plain getters and setters. Unlike the other records
 * with an age field, getAge returns the stored text with no DateUtils handling. The three flags
 * start false and change only through their setters, and toString reports none of them.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class TieZi implements Serializable {
    /**
     * critic and reply_num are both plain strings. likeStatus is a string kept apart from the int
     * praise_status, and nothing in the class ties these values together.
     */
    String age, cid, critic, ctime, head_img, img, name, reply_num, rid, sex, text, type, uid, voice, voice_second, likeStatus;
    String praise_num;
    /**
     * praise_status is a primitive and reads 0 until set, while praise_num stays null until set.
     */
    int praise_status;

    /**
     * havemore, clickmore and expanded all default to false and are independent: setting one never
     * changes the others.
     */
    boolean havemore = false;
    boolean clickmore = false;
    boolean expanded = false;

    /**
     * Returns age exactly as set, with no hyphen check or DateUtils call, so a hyphenated value
     * comes back unchanged.
     */
    public String getAge() {
        return age;
    }

    public String getCid() {
        return cid;
    }

    public String getCritic() {
        return critic;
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

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getName() {
        return name;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public String getReply_num() {
        return reply_num;
    }

    public String getRid() {
        return rid;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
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

    public String getVoice_second() {
        return voice_second;
    }

    /**
     * isClickmore, isExpanded and isHavemore use the JavaBeans "is" prefix for booleans and are
     * the only read side of the three flags.
     */
    public boolean isClickmore() {
        return clickmore;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHavemore() {
        return havemore;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClickmore(boolean clickmore) {
        this.clickmore = clickmore;
    }

    public void setCritic(String critic) {
        this.critic = critic;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHavemore(boolean havemore) {
        this.havemore = havemore;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public void setPraise_status(int praise_status) {
        this.praise_status = praise_status;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_second(String voice_second) {
        this.voice_second = voice_second;
    }

    /**
     * Prints uid, name, head_img, sex, text, img, voice, voice_second, type and age. cid, critic,
     * ctime, reply_num, rid, likeStatus, the two praise fields and the three flags are left out.
     */
    @Override
    public String toString() {
        return "TieZi{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", sex='" + sex + '\'' +
                ", text='" + text + '\'' +
                ", img='" + img + '\'' +
                ", voice='" + voice + '\'' +
                ", voice_second='" + voice_second + '\'' +
                ", type='" + type + '\'' +
                ", age='" + age + '\'' +
                '}';
    }
}
