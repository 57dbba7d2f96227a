/*
 * Serializable pair of a string praise_num and an int praise_status, each with a getter and
 * setter; praise_status defaults to 0 and praise_num to null.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class Praises implements Serializable {
    String praise_num;
    int praise_status;

    public String getPraise_num() {
        return praise_num;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public void setPraise_status(int praise_status) {
        this.praise_status = praise_status;
    }
}
