/*
 * Handles a tap on a ServiceOptionAdapter row and reads and writes the adapter's selection fields
 * directly. An ordinary option becomes the selection and is reported at once. The option equal to
 * "其他" opens the add-service dialog instead, and ServiceDialogCallback settles the selection.
 */
package com.belbetro.moshengren.adapter;

import android.view.View;

import com.belbetro.moshengren.utils.DialogHelper;

class OptionClickListener implements View.OnClickListener {
    final ServiceOptionAdapter adapter;
    final ServiceOptionAdapter.ServiceOptionHolder holder;
    final String option;

    OptionClickListener(ServiceOptionAdapter adapter, ServiceOptionAdapter.ServiceOptionHolder holder, String option) {
        this.adapter = adapter;
        this.holder = holder;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedButton != null && adapter.selectedButton != holder.radioButton) {
            adapter.selectedButton.setChecked(false);
        }
        if (option.equals("其他")) {
            // The earlier button is already unchecked at this point; the callback checks it again
            // if the dialog returns 1.
            new DialogHelper(adapter.activity).showAddServiceDialog(new ServiceDialogCallback(this));
        } else {
            adapter.selectedButton = holder.radioButton;
            adapter.listener.onResult(option);
        }
    }
}
