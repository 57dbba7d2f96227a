/*
 * Serializable record holding a Pk_Content object plus string fields, with good and not_good
 * starting at "0" and every other field starting null. The title is exposed in two ways: getTitle
 * wraps it in '#' marks, and getTitle1 returns the stored text. Code that needs the raw value, for
 * comparison or for sending back, must use getTitle1.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class PK implements Serializable {
    Pk_Content content;
    String ctime, head_img, name, pid, reply_count, rid,
            sex, title,type, uid, user_status;

    /**
     * Because of these defaults, getGood and getNot_good return "0" rather than null when their
     * setters never run.
     */
    String good="0";
    String not_good="0";

    public Pk_Content getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getGood() {
        return good;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getNot_good() {
        return not_good;
    }

    public String getPid() {
        return pid;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getRid() {
        return rid;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Wraps the stored title in '#' on both sides, so "abc" becomes "#abc#". An unset title
     * becomes "#null#" through string concatenation.
     */
    public String getTitle() {
        return "#" + title + "#";
    }

    /**
     * Returns title exactly as set, without the '#' wrapping that getTitle adds.
     */
    public String getTitle1() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setContent(Pk_Content content) {
        this.content = content;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNot_good(String not_good) {
        this.not_good = not_good;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    /**
     * Includes only pid and title, not content or the other fields.
     */
    @Override
    public String toString() {
        return "PK{" +
                ", pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
