/*
 * Holds one item and the list position it had when its row was bound, and on click opens a
 * two-button confirmation dialog through DialogHelper. The vent-post form hands the answer to
 * DeleteConfirmCallback and the mood form hands it to DeleteConfirmListener, which later reads
 * this object's fields.
 */
package com.belbetro.moshengren.adapter;

import android.view.View;

import com.belbetro.moshengren.entity.FXZQ;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.utils.DialogHelper;

/**
 * Asks for confirmation before deleting one mood (MoodAdapter) or one vent post (FxzqAdapter); the item
 * and position are fixed by the bind that created this listener.
 */
class DeleteClickListener implements View.OnClickListener {

    final XingQing qing;
    final MoodAdapter adapter;
    final FXZQ fxzq;
    final FxzqAdapter fxzqAdapter;
    /**
     * Adapter index captured at bind time; for moods, RemoveItemTask removes the list entry at
     * exactly this index.
     */
    final int position;

    DeleteClickListener(MoodAdapter adapter,XingQing xingQing, int position) {
        this.adapter = adapter;
        this.qing = xingQing;
        this.fxzqAdapter = null;
        this.fxzq = null;
        this.position = position;
    }

    DeleteClickListener(FxzqAdapter adapter, FXZQ fxzq, int position) {
        this.fxzqAdapter = adapter;
        this.fxzq = fxzq;
        this.adapter = null;
        this.qing = null;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        // Each constructor leaves exactly one adapter field non-null, so testing fxzqAdapter is
        // enough to pick the branch.
        if (fxzqAdapter != null) {
            new DialogHelper(fxzqAdapter.activity).showTwoButtonDialog(2, "", "否", "是", null, "是否删除该条发泄内容？", new DeleteConfirmCallback(this));
            return;
        }
        new DialogHelper(adapter.activity).showTwoButtonDialog(2,
                "",
                "否",
                "是",
                null,
                "是否删除该条动态？",
                new DeleteConfirmListener(this));
    }
}
