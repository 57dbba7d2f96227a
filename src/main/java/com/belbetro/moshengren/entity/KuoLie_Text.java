package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One tag of a tag card. status "1" means the user has chosen it.
 */
public class KuoLie_Text implements Serializable {
    private String tag;// 标签
    private String status;// 选中状态

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
