package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One tag group of a user's card: type is "我是", "我爱", "我玩" or "我常", and text is the
 * comma-separated tags of that group, e.g. "唱歌,跑步".
 */
public class Chat_KuoLie implements Serializable {
    private String type;// 标签类型
    private String text;// 标签, 逗号分隔

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Chat_KuoLie{" +
                "type='" + type + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
