package com.belbetro.moshengren.view.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.belbetro.moshengren.db.ResourceKV;

import java.util.List;

/**
 * Option picker: a dialog with a title and up to three side-by-side wheels of choices. The rows
 * chosen when the confirm button is pressed go to the OnOptionsSelectListener. The tag carries the
 * ResourceKV the choices were built from.
 */
public class OnOptionsCallback<T> {
    private final Context context;
    private final List<?>[] columns = new List<?>[3];
    private final boolean[] cyclic = new boolean[3];
    private final int[] selectOptions = new int[3];
    private final NumberPicker[] pickers = new NumberPicker[3];
    private String title;
    private Object tag;
    private OnOptionsSelectListener onOptionsSelectListener;
    private AlertDialog dialog;

    public interface OnOptionsSelectListener {
        /**
         * Rows of the first, second and third wheel; a wheel that is not shown gives 0.
         */
        void onOptionsSelect(int options1, int options2, int options3);
    }

    public OnOptionsCallback(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list leaves that wheel out. The wheels are independent of each other; the
     * callers pass linkage false.
     */
    public void setPicker(List<T> options1, List<T> options2, List<T> options3, boolean linkage) {
        columns[0] = options1;
        columns[1] = options2;
        columns[2] = options3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Whether each wheel wraps around from its last row to its first.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    /**
     * Rows shown when the picker first opens.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        selectOptions[0] = option1;
        selectOptions[1] = option2;
        selectOptions[2] = option3;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        this.onOptionsSelectListener = onOptionsSelectListener;
    }

    public void setResourceKV(ResourceKV resourceKV) {
        this.tag = resourceKV;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The dialog is built on the first call from the settings made so far, then reused, so the
     * wheels keep their rows between openings.
     */
    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(buildWheels())
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (onOptionsSelectListener != null) {
                                onOptionsSelectListener.onOptionsSelect(rowOf(0), rowOf(1), rowOf(2));
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    private LinearLayout buildWheels() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            List<?> items = columns[i];
            if (items == null || items.isEmpty()) {
                continue;
            }
            String[] labels = new String[items.size()];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.valueOf(items.get(j));
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setWrapSelectorWheel(cyclic[i]);
            picker.setValue(Math.max(0, Math.min(selectOptions[i], labels.length - 1)));
            layout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        return layout;
    }

    private int rowOf(int column) {
        return pickers[column] == null ? 0 : pickers[column].getValue();
    }
}
