package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * The {"data": ...} body of an upload reply; data is the stored file's path.
 */
public class Udata implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
