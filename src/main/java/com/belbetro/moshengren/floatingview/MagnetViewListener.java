package com.belbetro.moshengren.floatingview;

/**
 * Callbacks of the floating match button. onClick comes on a tap, onDragEnd after a drag has
 * been released and the button has started sliding to its side.
 */
public interface MagnetViewListener {

    void onClick(FloatingMagnetView magnetView);

    void onDragEnd(FloatingMagnetView magnetView);
}
