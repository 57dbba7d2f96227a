package com.belbetro.moshengren.utils;

/**
 * Receives the text a list or popup selection stands for.
 */
public interface StringCallback {
    void onResult(String value);
}
