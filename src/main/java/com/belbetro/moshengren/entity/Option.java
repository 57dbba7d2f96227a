/*
 * Serializable value object whose one constructor argument is v. The other two strings and the
 * three int fields are filled in afterwards through setters.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class Option implements Serializable {
    private String v, a, k;
    /**
     * begin, end and interval are primitives, so each reads 0 when its setter is never called.
     */
    private int begin, end, interval;

    public Option(String v) {
        this.v = v;
    }

    public String getA() {
        return a;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setV(String v) {
        this.v = v;
    }

    /**
     * Prints only v, begin and end; a, k and interval are left out of the text.
     */
    @Override
    public String toString() {
        return "Option{" +
                "v='" + v + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                '}';
    }
}
