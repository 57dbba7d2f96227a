/*
 * Shows a sex filter dialog with three radio buttons and reports the user's pick to the subclass.
 * showSexDialog passes the current value through normalizeSex to pre-check one button. It then
 * wires each button to call the abstract onSexChosen with "男", "女" or the empty string, and to
 * dismiss the dialog. The dialog lives in a field that every click handler reads, so a later call
 * replaces the one the listeners dismiss.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.LogUtils;

public abstract class BaseSexActivity extends BaseActivity {

    /**
     * Holds the dialog most recently built by showSexDialog; the click listeners dismiss whatever
     * this field refers to at the moment they run.
     */
    Dialog dialog;

    /**
     * Receives "男", "女", or "" for the all button, and runs while the dialog is still showing,
     * just before it is dismissed.
     */
    protected abstract void onSexChosen(String sex);

    public void showSexDialog(String sex_yuyin) {
        View.OnClickListener onClickListener;
        dialog = new Dialog(this, R.style.CustomDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_message_sex_select);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sizes the dialog to four fifths of the display width; the division runs first, so a 1080
        // px display gives 1080 / 5 * 4 = 864.
        lp.width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 5 * 4;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RadioButton rb_nan = (RadioButton) window.findViewById(R.id.rb_nan);
        RadioButton rb_nv = (RadioButton) window.findViewById(R.id.rb_nv);
        RadioButton rb_all = (RadioButton) window.findViewById(R.id.rb_all);
        TextView tv_tip = (TextView) window.findViewById(R.id.tv_tip);
        tv_tip.setText("设置后,仅看指定性别的用户");

        LogUtils.logDebug("shengyinxingbie", "yuyin_sex=" + sex_yuyin);
        // Normalizing first means prefixed values such as "仅限男" still check the matching button.
        // normalizeSex only returns one of the three case values, so exactly one button ends up
        // checked, and an unrecognized input checks the all button.
        String sex = normalizeSex(sex_yuyin);
        switch (sex) {
            case "男":
                rb_nan.setChecked(true);
                break;
            case "女":
                rb_nv.setChecked(true);
                break;
            case "":
                rb_all.setChecked(true);
                break;
        }

        //男
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sex = "男";
                // Each listener reports its own fixed value, so the result does not depend on
                // which button was pre-checked.
                BaseSexActivity.this.onSexChosen(sex);
                dialog.dismiss();
            }
        };
        rb_nan.setOnClickListener(onClickListener);
        //女
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sex = "女";
                BaseSexActivity.this.onSexChosen(sex);
                dialog.dismiss();
            }
        };
        rb_nv.setOnClickListener(onClickListener);
        rb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sex = "";
                BaseSexActivity.this.onSexChosen(sex);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Maps the four recognized inputs to "男" or "女" and anything else to ""; the argument must not
     * be null because equals is called on it.
     */
    public String normalizeSex(String sex_yuyin) {
        if (sex_yuyin.equals("男")) {
            return "男";
        }else if (sex_yuyin.equals("女")) {
            return "女";
        }else if (sex_yuyin.equals("仅限男")) {
            return "男";
        }else if (sex_yuyin.equals("仅限女")) {
            return "女";
        }else
            return "";
    }
}
