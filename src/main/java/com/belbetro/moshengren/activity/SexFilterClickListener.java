/*
 * Holds the wall activity and its two title-arrow drawables. A click opens the activity's gender
 * popup, anchored to the clicked view, with the current sex and a callback that reads these
 * fields.
 */
package com.belbetro.moshengren.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

class SexFilterClickListener implements View.OnClickListener {
    final SheQu_ZHQ_Activity activity;
    final Drawable arrowDown,arrowUp;
    SexFilterClickListener(SheQu_ZHQ_Activity activity,Drawable arrowDown,Drawable arrowUp) {
        this.activity = activity;
        this.arrowDown=arrowDown;
        this.arrowUp=arrowUp;
    }

    @Override
    public void onClick(View v) {
        activity.filterPopup.showForGender(v,activity.sex,new SexFilterCallback(this));

    }
}
