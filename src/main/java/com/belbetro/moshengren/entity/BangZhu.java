package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One help entry (title and answer text) of the help screen, built in code, not read from the server.
 */
public class BangZhu implements Serializable {
    private String title;// 标题
    private String content;// 内容

    public BangZhu(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
