/*
 * Serializable holder of six string fields, read and written through getters and setters; getTitle
 * is the only getter that alters its value.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class PK_User implements Serializable {
    private String pid,text,title,voice,voice_num,images;

    public String getImages() {
        return images;
    }

    public String getPid() {
        return pid;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns title wrapped in '#', so "abc" becomes "#abc#". No accessor here returns the
     * unwrapped title, and an unset title yields "#null#".
     */
    public String getTitle() {
        return "#" + title + "#";
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_num() {
        return voice_num;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_num(String voice_num) {
        this.voice_num = voice_num;
    }
}
