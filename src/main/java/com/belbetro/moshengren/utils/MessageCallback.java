/*
 * Receives one text message per call.
 */
package com.belbetro.moshengren.utils;

public interface MessageCallback {
    void onMessage(String message);
}
