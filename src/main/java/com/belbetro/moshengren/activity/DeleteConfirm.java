/*
 * Handles the answer to the confirm dialog that a long press on a report thumbnail opens. Index 2
 * removes that picture's path from the activity's list and its view from the strip.
 */
package com.belbetro.moshengren.activity;

import android.view.View;

import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;

class DeleteConfirm implements DialogHelper.IndexCallback {
    final ImageLongClick imageLongClick;

    DeleteConfirm(ImageLongClick imageLongClick) {
        this.imageLongClick = imageLongClick;
    }

    @Override
    public void onSelect(int index) {
        if (index == 2) {
            LogUtils.logDebug("lujing", "urls=" + imageLongClick.imageUrl.toString());
            imageLongClick.activity.img.remove(imageLongClick.imageUrl);
            LogUtils.logDebug("lujing", "imgs=" + imageLongClick.activity.img.toString());
            imageLongClick.activity.ll_jitu.removeView(imageLongClick.imageView);
            // Showing the add button again matters because the report screen hides it once three
            // pictures are attached.
            imageLongClick.activity.iv_add.setVisibility(View.VISIBLE);
        }
    }
}
