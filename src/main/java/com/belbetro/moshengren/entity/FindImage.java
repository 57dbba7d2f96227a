package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One banner of the 树洞 tab. type "1" opens the activity named by title; any other type opens
 * url in a web page titled by title.
 */
public class FindImage implements Serializable {
    private String img;// 图片
    private String type;// 类型
    private String title;// 标题
    private String url;// 链接

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "FindImage{" +
                "img='" + img + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
