/*
 * Long-press listener for one report thumbnail. It keeps the activity, the picture's path and its
 * view, then opens a confirm dialog whose answer DeleteConfirm handles.
 */
package com.belbetro.moshengren.activity;

import android.view.View;
import android.widget.ImageView;

import com.belbetro.moshengren.utils.DialogHelper;

class ImageLongClick implements View.OnLongClickListener {
    final Detial_Report_Activity activity;
    final String imageUrl;
    final ImageView imageView;

    ImageLongClick(Detial_Report_Activity detial_report_activity, String string, ImageView imageView) {
        activity = detial_report_activity;
        imageUrl = string;
        this.imageView = imageView;
    }

    @Override
    public boolean onLongClick(View v) {
        new DialogHelper(activity).showTwoButtonDialog(2, "评价", "取消", "确定", null, "您是否确定删除您选中的这张图片？", new DeleteConfirm(this));
        // Returning false leaves the long press marked as not consumed.
        return false;
    }
}
