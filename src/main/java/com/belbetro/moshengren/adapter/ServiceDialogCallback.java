/*
 * Receives the add-service dialog result for the row whose OptionClickListener opened it. On
 * result 1 it checks the earlier button again, or keeps this row if there was none. On result 2 it
 * selects this row and reports the dialog's text, not the row's label. Other codes change nothing.
 */
package com.belbetro.moshengren.adapter;

import com.belbetro.moshengren.utils.DialogHelper;

class ServiceDialogCallback implements DialogHelper.ResultCallback {
    final OptionClickListener outer;

    ServiceDialogCallback(OptionClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int what, String result) {
        switch (what) {
            case 1:
                if (outer.adapter.selectedButton != null) {
                    outer.adapter.selectedButton.setChecked(true);//还原为之前的选中状态
                    outer.holder.radioButton.setChecked(false);
                } else {
                    outer.adapter.selectedButton = outer.holder.radioButton;
                }
                break;

            case 2:
                outer.adapter.selectedButton = outer.holder.radioButton;
                outer.adapter.listener.onResult(result);
                break;
        }

    }
}
