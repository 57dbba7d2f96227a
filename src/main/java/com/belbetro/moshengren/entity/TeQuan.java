/*
 * Serializable value holding an int tq_image and two strings, all three given to the single
 * constructor and changeable later through setters.
 */
package com.belbetro.moshengren.entity;

import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * Annotated with the ahibernate Table mapping name "t_orderinfo". The only constructor takes all
 * three values.
 */
@Table(name="t_orderinfo")
public class TeQuan implements Serializable {
    /**
     * tq_image is an int, not a string path like the image fields in the other records.
     */
    private int tq_image;
    private String tq_title,tq_message;


    public TeQuan(int tq_image, String tq_title, String tq_message) {
        this.tq_image = tq_image;
        this.tq_title = tq_title;
        this.tq_message = tq_message;
    }

    public int getTq_image() {
        return tq_image;
    }

    public String getTq_message() {
        return tq_message;
    }

    public String getTq_title() {
        return tq_title;
    }

    public void setTq_image(int tq_image) {
        this.tq_image = tq_image;
    }

    public void setTq_message(String tq_message) {
        this.tq_message = tq_message;
    }

    public void setTq_title(String tq_title) {
        this.tq_title = tq_title;
    }
}
