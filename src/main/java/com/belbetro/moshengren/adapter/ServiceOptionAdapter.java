/*
 * Shows service options as single-choice radio buttons, labels the entry "其他" as "+自选服务", and
 * passes every tap to an OptionClickListener. The selection lives in the package-visible
 * selectedButton, activity and listener fields, which OptionClickListener and
 * ServiceDialogCallback read and change. A selectedValue that matches no option is shown by
 * checking the last row.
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

public class ServiceOptionAdapter extends BaseAdapter {
    RadioButton selectedButton;
    Activity activity;
    StringCallback listener;

    String selectedValue;//选中的值
    private ArrayList<String> options;

    public ServiceOptionAdapter(Activity activity, String selectedValue, ArrayList<String> options, StringCallback listener) {
        super();
        this.activity = activity;
        this.selectedValue = selectedValue;
        this.options = options;
        this.listener = listener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceOptionHolder holder;
        if (convertView == null) {
            holder = new ServiceOptionHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_radiobutton, null);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rv_fuwu);
            convertView.setTag(holder);
        } else {
            holder = (ServiceOptionHolder) convertView.getTag();
        }
        final String option = options.get(position);
        // Only the label changes. The option string stays "其他", which OptionClickListener compares
        // against to open the dialog.
        if (option.equals("其他")) {
            holder.radioButton.setText("+自选服务");
        } else {

            holder.radioButton.setText(option);
        }
        if (selectedValue != null && selectedValue.equals(option)) {//取出来是选中的
            holder.radioButton.setChecked(true);
            selectedButton = holder.radioButton;
        } else {
            holder.radioButton.setChecked(false);
        }
        // On the last row, if no button has been recorded yet and selectedValue is non-null, this
        // row is checked, provided its option is not empty. With options [A, B, 其他] and
        // selectedValue "C", no row matches, so the 其他 row ends up checked.
        if (position == getCount() - 1) {//判断是设置其他选中，顾客自选的
            if (selectedButton == null && option != null && !option.equals("") && selectedValue != null) {
                holder.radioButton.setChecked(true);
                selectedButton = holder.radioButton;
            }
        }

        // A new listener on each bind ties the tap to this row's current option and holder.
        holder.radioButton.setOnClickListener(new OptionClickListener(this, holder, option));

        return convertView;

    }

    class ServiceOptionHolder {
        RadioButton radioButton;
    }
}
