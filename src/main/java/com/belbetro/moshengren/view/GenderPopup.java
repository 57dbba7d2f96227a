/*
 * Shows a drop-down with three gender choices, marks the current one by swapping icons, and
 * reports the user's pick through a DialogCallback. showForGender stores the callback, sets the
 * icons from the current value and opens the window below an anchor, calling onConfirm once it is
 * showing. Tapping a row calls onInput with "", "男" or "女" and then dismisses, and every dismissal
 * ends in callback.dismiss. Because the listeners read the callback field, showForGender has to
 * run before any tap or dismissal.
 */
package com.belbetro.moshengren.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.DialogCallback;

/**
 * 性别popupwindow
 */

public class GenderPopup {
    ImageView allImage;
    ImageView manImage;
    ImageView womanImage;
    /**
     * Replaced on each showForGender call; read by all three row listeners and by the dismiss
     * listener.
     */
    DialogCallback callback;
    private PopupWindow popupWindow;

    public GenderPopup(final Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.popsex, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout allLy = (LinearLayout) inflate.findViewById(R.id.tv_situation1);
        LinearLayout manLy = (LinearLayout) inflate.findViewById(R.id.tv_situation2);
        LinearLayout womanLy = (LinearLayout) inflate.findViewById(R.id.tv_situation3);
        allImage = inflate.findViewById(R.id.iv_all);
        manImage = inflate.findViewById(R.id.iv_nan);
        womanImage = inflate.findViewById(R.id.iv_nv);
        allLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty string is the value for the first row and matches the "" case in
                // showForGender, so passing it back as checkGender highlights this row again.
                callback.onInput("");
                // Dismissing here also fires the dismiss listener below, so a pick delivers
                // onInput first and then callback.dismiss.
                popupWindow.dismiss();
            }
        });
        manLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onInput("男");
                popupWindow.dismiss();
            }
        });
        womanLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onInput("女");
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.dismiss();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showForGender(View v, String checkGender, DialogCallback callback) {
        this.callback = callback;
        // checkGender must be non-null, since a String switch on null throws; any value other than
        // the three cases leaves the icons as they were last set.
        switch (checkGender) {
            case "男": {
                allImage.setImageResource(R.mipmap.xingbie_icon_buxian);
                manImage.setImageResource(R.mipmap.xingbie_icon_nan_pre);
                womanImage.setImageResource(R.mipmap.xingbie_icon_nv);
            }
            break;
            case "女": {
                allImage.setImageResource(R.mipmap.xingbie_icon_buxian);
                manImage.setImageResource(R.mipmap.xingbie_icon_nan);
                womanImage.setImageResource(R.mipmap.xingbie_icon_nv_pre);
            }
            break;
            case "": {
                allImage.setImageResource(R.mipmap.xingbie_icon_buxian_pre);
                manImage.setImageResource(R.mipmap.xingbie_icon_nan);
                womanImage.setImageResource(R.mipmap.xingbie_icon_nv);
            }
            break;
        }
        popupWindow.showAsDropDown(v, 2, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        if (popupWindow.isShowing()) {
            callback.onConfirm();
        }
    }
}
