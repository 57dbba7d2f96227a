/*
 * Serializable holder of six string fields with plain getters and setters.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class Public_Voice implements Serializable{
    /**
     * All six fields start as "", so each getter returns an empty string rather than null until
     * its setter runs. voice_second is kept as text, and callers must parse it themselves.
     */
    String  id = "", title = "", content = "", sw = "", voice = "", voice_second = "";

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getSw() {
        return sw;
    }

    public String getTitle() {
        return title;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_second() {
        return voice_second;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_second(String voice_second) {
        this.voice_second = voice_second;
    }
}
