/*
 * Callbacks reporting player status with position, errors, and track changes with name, artist and
 * duration.
 */
package com.belbetro.moshengren.utils;

public interface PlayerListener {
    void onStatusChanged(String status, int position);

    void onError(String errorMessage);

    void onTrackChanged(String songName, String artist, int duration);
}
