package com.belbetro.moshengren.adapter;

import android.view.View;

import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.utils.DialogHelper;

/**
 * Asks for confirmation before deleting one mood; the item and position are fixed by the bind that
 * created this listener.
 */
class DeleteClickListener implements View.OnClickListener {

    final XingQing qing;
    final MoodAdapter adapter;
    final int position;

    DeleteClickListener(MoodAdapter adapter,XingQing xingQing, int position) {
        this.adapter = adapter;
        this.qing = xingQing;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new DialogHelper(adapter.activity).showTwoButtonDialog(2,
                "",
                "否",
                "是",
                null,
                "是否删除该条动态？",
                new DeleteConfirmListener(this));
    }
}
