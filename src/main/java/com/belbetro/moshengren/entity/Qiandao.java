/*
 * Serializable record of string fields plus an int level, with getAge the only accessor that
 * derives its value.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;

public class Qiandao implements Serializable {
    /**
     * Every string field starts null. Nothing here checks or converts signDay, status or
     * switchQueue; they are returned exactly as set.
     */
    String age, ctime, head_img, img, name, sex, signDay, status, switchQueue, toWant, toWantText, uid;
    /**
     * level is a primitive and reads 0 when setLevel is never called.
     */
    int level;

    /**
     * age has no default, so it must be set before this runs. Values containing "-" go to
     * DateUtils.getAge and are converted to a String by appending to "", while others such as "19"
     * are returned unchanged.
     */
    public String getAge() {
        if (age.contains("-"))
            return DateUtils.getAge(age) + "";
        else
            return age;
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

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSignDay() {
        return signDay;
    }

    public String getStatus() {
        return status;
    }

    public String getSwitchQueue() {
        return switchQueue;
    }

    public String getToWant() {
        return toWant;
    }

    public String getToWantText() {
        return toWantText;
    }

    public String getUid() {
        return uid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwitchQueue(String switchQueue) {
        this.switchQueue = switchQueue;
    }

    public void setToWant(String toWant) {
        this.toWant = toWant;
    }

    public void setToWantText(String toWantText) {
        this.toWantText = toWantText;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
