package com.belbetro.moshengren.adapter;

import android.view.View;

import com.belbetro.moshengren.entity.FXZQ;
import com.belbetro.moshengren.utils.DialogHelper;

class DeleteClickListener implements View.OnClickListener{
    final FxzqAdapter adapter;
    final FXZQ fxzq;
    final int position;

    DeleteClickListener(FxzqAdapter adapter, FXZQ fxzq, int position) {
        this.adapter = adapter;
        this.fxzq = fxzq;
        this.position=position;
    }

    @Override
    public void onClick(View view) {
        // The choice is handled by DeleteConfirmCallback, which acts only on index 2.
        new DialogHelper(adapter.activity).showTwoButtonDialog(2, "", "否", "是", null, "是否删除该条发泄内容？", new DeleteConfirmCallback(this));
    }
}
