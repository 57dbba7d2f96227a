package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One reply under a comment (PingLun.critic).
 */
public class HuiFu implements Serializable {
    private String name;// 昵称
    private String content;// 内容

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
}
