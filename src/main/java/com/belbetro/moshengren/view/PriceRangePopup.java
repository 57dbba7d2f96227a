/*
 * Builds a drop-down filter panel with a two-thumb seek bar and four stepped price options, and
 * reports the chosen option as a string through a StringCallback. The constructor wires every
 * view, restores the checked state from the price passed in and creates the PopupWindow; showBelow
 * then opens it under an anchor. Choosing an option checks a prefix of three check boxes and four
 * radio buttons, so the options act as a cumulative scale, and each radio button grows or shrinks
 * as its checked state changes. Option taps leave the panel open, while a tap on the view with id
 * view closes it.
 */
package com.belbetro.moshengren.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.StringCallback;

public class PriceRangePopup {
    DisplayMetrics metrics = new DisplayMetrics();
    private PopupWindow popupWindow;

    public PriceRangePopup(Activity activity, String price, StringCallback stringCallback) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_shaixuan_list, null);
        BidirectionalSeekBar bSeekBar2 = inflate.findViewById(R.id.bSeekBar2);
        TextView text2 = inflate.findViewById(R.id.text2);
        bSeekBar2.setOnSeekBarChangeListener(new BidirectionalSeekBar.RangeChangeListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                // Shows the current left and right values of the seek bar as text whenever its
                // range changes.
                text2.setText("left=" + left + " right=" + right);
            }
        });
        // Initial text before any range change, fixed at these numbers rather than read from the
        // seek bar.
        text2.setText("left=" + 27 + " right=" + 50);
        bSeekBar2.setkuangao(9, 10);
        bSeekBar2.requestFocus();
        RadioButton rb1 = inflate.findViewById(R.id.rb1);
        RadioButton rb2 = inflate.findViewById(R.id.rb2);
        RadioButton rb3 = inflate.findViewById(R.id.rb3);
        RadioButton rb4 = inflate.findViewById(R.id.rb4);
        CheckBox view1 = inflate.findViewById(R.id.view1);
        CheckBox view2 = inflate.findViewById(R.id.view2);
        CheckBox view3 = inflate.findViewById(R.id.view3);
        // Listeners are bound before the initial setCheckedStates call further down, so restoring
        // the saved price already resizes the radio buttons that change state.
        bindRadioButton(rb1, activity);
        bindRadioButton(rb2, activity);
        bindRadioButton(rb3, activity);
        bindRadioButton(rb4, activity);
        View.OnClickListener optionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The framed area and the text label of each option share one branch, so tapping
                // either selects the same option; for example tv3 checks view1, view2, rb1, rb2
                // and rb3 and reports "500".
                switch (v.getId()) {
                    case R.id.fl_rb1:
                    case R.id.tv1:
                        applySelection(view1, view2, view3, rb1, rb2, rb3, rb4, stringCallback,
                                false, false, false, "100");
                        break;
                    case R.id.fl_rb2:
                    case R.id.tv2:
                        applySelection(view1, view2, view3, rb1, rb2, rb3, rb4, stringCallback,
                                true, false, false, "200");
                        break;
                    case R.id.fl_rb3:
                    case R.id.tv3:
                        applySelection(view1, view2, view3, rb1, rb2, rb3, rb4, stringCallback,
                                true, true, false, "500");
                        break;
                    case R.id.fl_rb4:
                    case R.id.tv4:
                        applySelection(view1, view2, view3, rb1, rb2, rb3, rb4, stringCallback,
                                true, true, true, "不限");
                        break;
                }
            }
        };
        inflate.findViewById(R.id.fl_rb1).setOnClickListener(optionClick);
        inflate.findViewById(R.id.fl_rb2).setOnClickListener(optionClick);
        inflate.findViewById(R.id.fl_rb3).setOnClickListener(optionClick);
        inflate.findViewById(R.id.fl_rb4).setOnClickListener(optionClick);
        inflate.findViewById(R.id.tv1).setOnClickListener(optionClick);
        inflate.findViewById(R.id.tv2).setOnClickListener(optionClick);
        inflate.findViewById(R.id.tv3).setOnClickListener(optionClick);
        inflate.findViewById(R.id.tv4).setOnClickListener(optionClick);
        // The only tap target in the panel whose listener dismisses the popup.
        inflate.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        boolean selected1, selected2, selected3;
        boolean hasSelection = true;
        // Maps the saved price to the same flags the option taps use: "100" sets none, "200" the
        // first, "500" the first two and "不限" all three.
        switch (price) {
            case "100": {
                selected1 = false;
                selected2 = false;
                selected3 = false;
            }
            break;
            case "200": {
                selected1 = true;
                selected2 = false;
                selected3 = false;
            }
            break;
            case "500": {
                selected1 = true;
                selected2 = true;
                selected3 = false;
            }
            break;
            case "不限": {
                selected1 = true;
                selected2 = true;
                selected3 = true;
            }
            break;
            default: {
                // 未知取值时不改变选中状态
                hasSelection = false;
                // The flags are still assigned so Java's definite-assignment rule accepts their
                // use below, though hasSelection keeps them from being applied.
                selected1 = false;
                selected2 = false;
                selected3 = false;
            }
            break;
        }
        if (hasSelection) {
            setCheckedStates(rb1, rb2, rb3, rb4, view1, view2, view3, selected1, selected2, selected3);
        }
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent color drawable as background, so only the inflated layout is
        // visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Applies the state first and then reports the price, so the callback runs with the boxes
     * already updated.
     */
    private void applySelection(CheckBox view1, CheckBox view2, CheckBox view3, RadioButton rb1, RadioButton rb2, RadioButton rb3, RadioButton rb4, StringCallback callback, boolean selected1, boolean selected2, boolean selected3, String price) {
        setCheckedStates(rb1, rb2, rb3, rb4, view1, view2, view3, selected1, selected2, selected3);
        callback.onResult(price);
    }

    private void bindRadioButton(RadioButton radioButton, Activity activity) {

        // Fires only when the checked state actually changes; a checked button becomes a 20 dp
        // square and an unchecked one a 10 dp square, converted to pixels for the activity's
        // display.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinearLayout.LayoutParams layoutParams;
                if (isChecked) {
                    layoutParams = new LinearLayout.LayoutParams(ClipboardUtils.dpToPx(activity, 20f),
                            ClipboardUtils.dpToPx(activity, 20f));
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ClipboardUtils.dpToPx(activity, 10f),
                            ClipboardUtils.dpToPx(activity, 10f));
                }
                radioButton.setLayoutParams(layoutParams);
            }

        });
    }

    /**
     * rb1 is always checked, while rb2 to rb4 and view1 to view3 follow the three flags in order;
     * with price "200" that gives view1, rb1 and rb2 checked and the rest unchecked.
     */
    private void setCheckedStates(RadioButton rb1, RadioButton rb2, RadioButton rb3, RadioButton rb4, CheckBox view1, CheckBox view2, CheckBox view3, boolean selected1, boolean selected2, boolean selected3) {
        view1.setChecked(selected1);
        view2.setChecked(selected2);
        view3.setChecked(selected3);
        rb1.setChecked(true);
        rb2.setChecked(selected1);
        rb3.setChecked(selected2);
        rb4.setChecked(selected3);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Focus and outside touch are enabled after the window is shown, and update applies them to
     * the window already on screen.
     */
    public void showBelow(View v) {
        popupWindow.showAsDropDown(v, 2, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
}
