/*
 * Serializable holder of string fields for one record, filled and read through plain getters and
 * setters; getAge is the one accessor that changes its value, handing hyphenated values to
 * DateUtils.getAge.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;

public class ModeGuanXi implements Serializable{
    /**
     * All fields are package-private Strings with no defaults, so every getter except getAge
     * returns null until its setter has run.
     */
    String a_id,age,city,ctime,img,mood,name,nexus,sex,visit_num,uid,head_img,title,sort;

    public String getA_id() {
        return a_id;
    }

    /**
     * Requires age to be set first, because contains is called on it directly. A value containing
     * "-" is passed to DateUtils.getAge and the result is turned into a String by concatenating it
     * with "". A value such as "25" has no hyphen and is returned unchanged.
     */
    public String getAge() {
        if (age.contains("-"))
            return DateUtils.getAge(age) + "";
        else
            return age;
    }

    public String getCity() {
        return city;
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

    public String getMood() {
        return mood;
    }

    public String getName() {
        return name;
    }

    public String getNexus() {
        return nexus;
    }

    public String getSex() {
        return sex;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCity(String city) {
        this.city = city;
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

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNexus(String nexus) {
        this.nexus = nexus;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }
}
