/*
 * Serializable holder of eight string fields with plain getters and setters and no derived values.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class PiPeiInfo implements Serializable {
    /**
     * Every field starts as "" except uid, which starts as "8". A new instance therefore never
     * returns null from a getter unless a setter was given null. Unlike other records here, age is
     * returned raw, with no DateUtils handling.
     */
    String age = "", head_img = "", like = "", name = "", sex = "", szid = "", ucode = "", uid = "8";

    public String getAge() {
        return age;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSzid() {
        return szid;
    }

    public String getUcode() {
        return ucode;
    }

    public String getUid() {
        return uid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSzid(String szid) {
        this.szid = szid;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
