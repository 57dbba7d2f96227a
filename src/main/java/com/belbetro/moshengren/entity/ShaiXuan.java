/*
 * Serializable pair of nexus and count strings.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class ShaiXuan implements Serializable {
    String count, nexus;

    /**
     * Takes nexus first and count second, the reverse of the field declaration order, so callers
     * must pass the arguments in this order.
     */
    public ShaiXuan(String nexus, String count) {
        this.nexus = nexus;
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public String getNexus() {
        return nexus;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setNexus(String nexus) {
        this.nexus = nexus;
    }

}
