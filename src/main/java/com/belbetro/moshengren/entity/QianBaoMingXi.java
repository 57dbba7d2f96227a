package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One wallet record. ctime is shown as it comes.
 */
public class QianBaoMingXi implements Serializable {
    private String title;// 标题
    private String type;// 类型
    private String price;// 金额
    private String ctime;// 时间
    private String img;// 图片

    public String getCtime() {
        return ctime;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
