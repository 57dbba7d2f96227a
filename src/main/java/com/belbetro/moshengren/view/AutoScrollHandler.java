package com.belbetro.moshengren.view;

import android.app.Activity;
import android.os.Handler;

/**
 * Handler on the given activity's main thread that drives a banner's automatic page changes; the
 * banner overrides handleMessage.
 */
public class AutoScrollHandler extends Handler {

    public AutoScrollHandler(Activity activity) {
        super(activity.getMainLooper());
    }
}
