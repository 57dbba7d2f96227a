package com.belbetro.moshengren.utils;

/**
 * Receives a value together with the list position it came from.
 */
public interface ValueCallback {
    void onValue(String value, int position);
}
