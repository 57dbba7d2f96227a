/*
 * Serializable holder of seven string fields with plain getters and setters; every field starts
 * null and no getter transforms its value.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class QiandaoJL implements Serializable {
    /**
     * day and signDay are separate fields, each set and read on its own, and nothing here keeps
     * them in step. ctime is likewise stored as plain text.
     */
    String change, ctime, day, pid, signDay, text, title;

    public String getChange() {
        return change;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDay() {
        return day;
    }

    public String getPid() {
        return pid;
    }

    public String getSignDay() {
        return signDay;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
