/*
 * Holds one type string with a getter, a setter and a toString like Mode{type='x'}.
 */
package com.belbetro.moshengren.utils;

public class ModeInfo {
    String type;

    @Override
    public String toString() {
        return "Mode{" +
                "type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
