/*
 * Serializable record of string fields plus a list of HuiFu objects held in critic. getAge is the
 * only getter that derives its result, through DateUtils.getAge.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PingLun implements Serializable {
    String a_id, age, content, ctime, head_img, name, rid, sex, uid;

    /**
     * critic starts null. getCritic returns the same list reference that setCritic stored, so
     * changes made to the returned list are seen through this object.
     */
    ArrayList<HuiFu> critic;

    public String getA_id() {
        return a_id;
    }

    /**
     * age has no default, so setAge must be called before this runs. A value containing "-" goes
     * through DateUtils.getAge and becomes a String, while a value such as "22" is returned as is.
     */
    public String getAge() {
        if (age.contains("-"))
            return DateUtils.getAge(age) + "";
        else
            return age;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<HuiFu> getCritic() {
        return critic;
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

    public String getRid() {
        return rid;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCritic(ArrayList<HuiFu> critic) {
        this.critic = critic;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Shows only name and content.
     */
    @Override
    public String toString() {
        return "PingLun{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
