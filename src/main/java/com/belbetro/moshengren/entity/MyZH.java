package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One picture cell of the 征婚墙 post editor: either the "add" cell, which holds a drawable
 * resource and no path, or a picked picture, which holds 0 and the local file path.
 */
public class MyZH implements Serializable {
    private int img;// 占位图资源
    private String url;// 本地图片路径

    public MyZH(int img, String url) {
        this.img = img;
        this.url = url;
    }

    public int getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
