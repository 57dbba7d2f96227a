package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One 魔力豆 purchase or spend record. create_time is shown as it comes.
 */
public class MoLiDouRecode implements Serializable {
    private String type;// 类型
    private String type_desc;// 类型说明
    private String money;// 数量
    private String create_time;// 时间

    public String getCreate_time() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public String getType_desc() {
        return type_desc;
    }
}
