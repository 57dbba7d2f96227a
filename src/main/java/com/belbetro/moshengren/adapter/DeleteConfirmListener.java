/*
 * Handles the answer from the mood delete dialog. On confirm it uses the adapter's deleting flag
 * so only one deletion runs at a time, posts the user code and the item's a_id to the delete
 * endpoint, and passes the result to DeleteResponseHandler.
 */
package com.belbetro.moshengren.adapter;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DialogHelper;

class DeleteConfirmListener implements DialogHelper.IndexCallback{
    final DeleteClickListener clickListener;
    DeleteConfirmListener(DeleteClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onSelect(int which) {
        // Only selection 2 goes on; any other index returns and leaves both the item and the flag
        // unchanged.
        if (which != 2) return;
        // 停止语音播放
        AudioPlayer.stop();
        // The flag stays true until DeleteResponseHandler clears it on failure or ResetFlagTask
        // clears it after success, so taps in between are ignored.
        if (clickListener.adapter.deleting) return;
        clickListener.adapter.deleting = true;
        RequestParams params = new RequestParams();
        params.add("ucode", clickListener.adapter.getUcode());
        params.add("a_id", clickListener.qing.getA_id());
        new ApiRequest(clickListener.adapter.activity, "https://api.app.example/article_del", params, false, null, null,true, false,
                new DeleteResponseHandler(this));
    }
}
