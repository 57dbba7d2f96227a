package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One 魔力豆 package for sale (c_id, company, price). The list reply's params object is read
 * with this class too, for its text.
 */
public class MoLiDou implements Serializable {
    private String c_id;// 套餐id
    private String company;// 名称
    private String price;// 价格
    private String text;// 说明

    public String getC_id() {
        return c_id;
    }

    public String getCompany() {
        return company;
    }

    public String getPrice() {
        return price;
    }

    public String getText() {
        return text;
    }
}
