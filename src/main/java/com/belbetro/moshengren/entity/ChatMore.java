/*
 * Serializable pair of an int and a String, set together by the constructor and changeable later
 * through the setters.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class ChatMore implements Serializable{
    int more;
    String text;
    
    /**
     * This is the only constructor, so new ChatMore() with no arguments does not compile.
     */
    public ChatMore(int more, String text) {
        super();
        this.more = more;
        this.text = text;
    }
    public int getMore() {
        return more;
    }
    public String getText() {
        return text;
    }
    public void setMore(int more) {
        this.more = more;
    }
    public void setText(String text) {
        this.text = text;
    }
    
    
}
