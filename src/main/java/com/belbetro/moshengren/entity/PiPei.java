/*
 * Serializable record of string fields set through setters, with getAge the only accessor that
 * derives its result. age starts as "" and good as "0%", so those two getters give a non-null
 * value before their setters run, while all other fields start null. toString prints most fields
 * but leaves out bean, is_youke, minute, szid and title.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;

public class PiPei implements Serializable {
    /**
     * Starting age as "" lets getAge run before setAge without a NullPointerException; "" has no
     * hyphen and comes back as is. Passing null to setAge removes that protection.
     */
    String age = "";
    /**
     * good defaults to "0%", while not_good and praise_rate have no default and stay null until
     * set.
     */
    String bean, good = "0%", head_img, hear, is_youke, mid, minute,
            name, not_good, praise_rate, role, say, sex, szid, time, title, type, uid;

    /**
     * A value containing "-" is passed to DateUtils.getAge, and the returned value is converted to
     * a String by concatenation with "". Other values, for example "30" or the default "", come
     * back unchanged.
     */
    public String getAge() {
        if (age.contains("-"))
            return DateUtils.getAge(age) + "";
        else
            return age;
    }

    public String getBean() {
        return bean;
    }

    public String getGood() {
        return good;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHear() {
        return hear;
    }

    public String getIs_youke() {
        return is_youke;
    }

    public String getMid() {
        return mid;
    }

    public String getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    public String getNot_good() {
        return not_good;
    }

    public String getPraise_rate() {
        return praise_rate;
    }

    public String getRole() {
        return role;
    }

    public String getSay() {
        return say;
    }

    public String getSex() {
        return sex;
    }

    public String getSzid() {
        return szid;
    }

    public String getTime() {
        return time;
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

    public void setAge(String age) {
        this.age = age;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHear(String hear) {
        this.hear = hear;
    }

    public void setIs_youke(String is_youke) {
        this.is_youke = is_youke;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNot_good(String not_good) {
        this.not_good = not_good;
    }

    public void setPraise_rate(String praise_rate) {
        this.praise_rate = praise_rate;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSay(String say) {
        this.say = say;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSzid(String szid) {
        this.szid = szid;
    }

    public void setTime(String time) {
        this.time = time;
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

    /**
     * Prints the raw age field rather than the result of getAge, so a hyphenated value appears as
     * stored.
     */
    @Override
    public String toString() {
        return "PiPei{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", head_img='" + head_img + '\'' +
                ", good='" + good + '\'' +
                ", not_good='" + not_good + '\'' +
                ", hear='" + hear + '\'' +
                ", say='" + say + '\'' +
                ", praise_rate='" + praise_rate + '\'' +
                ", type='" + type + '\'' +
                ", role='" + role + '\'' +
                ", mid='" + mid + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
