/*
 * Shows a list of strings as radio buttons and keeps one chosen, even though the buttons sit in
 * separate rows with no RadioGroup. getView checks the row whose text equals selectedValue and
 * remembers that button. A click unchecks the remembered button, records the new button and value,
 * and reports the value through the StringCallback.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.StringCallback;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The button last checked, kept so that a click can uncheck it by hand.
     */
    RadioButton selectedButton;
    StringCallback listener;

    String selectedValue;//选中的值
    private ArrayList<String> options;

    public OptionAdapter(Activity activity, ArrayList<String> options, StringCallback listener) {
        super();
        this.activity = activity;
        this.options = options;
        this.listener = listener;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OptionHolder holder;
        if (convertView == null) {
            holder = new OptionHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_radiobutton, null);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rv_fuwu);
            convertView.setTag(holder);
        } else {
            holder = (OptionHolder) convertView.getTag();
        }
        final String option = options.get(position);
        holder.radioButton.setText(option);
        // Checked state is reset on every bind from selectedValue, because a reused button still
        // holds the state of the row it showed before.
        if (selectedValue != null && selectedValue.equals(option)) {//取出来是选中的
            holder.radioButton.setChecked(true);
            selectedButton = holder.radioButton;
        } else {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The uncheck is skipped when the same button is clicked again, so that button
                // stays checked.
                if (selectedButton != null && selectedButton != holder.radioButton) {
                    selectedButton.setChecked(false);
                }
                selectedButton = holder.radioButton;
                // Storing the value before the callback runs means later binds, such as after
                // scrolling, check this row.
                selectedValue = option;
                listener.onResult(option);
            }
        });



        return convertView;

    }

    class OptionHolder {
        RadioButton radioButton;
    }

}
