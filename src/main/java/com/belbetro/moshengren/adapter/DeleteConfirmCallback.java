/*
 * Handles the choice made in a DialogHelper dialog opened by a DeleteClickListener.
 */
package com.belbetro.moshengren.adapter;

import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DialogHelper;

class DeleteConfirmCallback implements DialogHelper.IndexCallback{
    final DeleteClickListener clickListener;

    DeleteConfirmCallback(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSelect(int index) {
        // Only option 2 acts: it stops any playing audio, then reports the post's fid and position
        // to the adapter's listener.
        if(index == 2){
            //播放停止
            AudioPlayer.stop();
            clickListener.fxzqAdapter.actionListener.onStatusChanged(clickListener.fxzq.getFid(),clickListener.position);
        }
    }
}
