/*
 * Handles the delete request's result. A non-zero msg.what clears the adapter's deleting flag so
 * the user can try again. Zero posts the row removal through a Handler and starts a thread that
 * clears the flag later.
 */
package com.belbetro.moshengren.adapter;

import android.os.Handler;
import android.os.Message;

import com.belbetro.moshengren.http.ApiRequest;

class DeleteResponseHandler implements ApiRequest.ResultCallback {

    final DeleteConfirmListener confirmListener;

    DeleteResponseHandler(DeleteConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(Message msg) {
        // 失败
        if (msg.what != 0) {
            confirmListener.clickListener.adapter.deleting = false;
            return;
        }
        // 玩儿delete动画
        new Handler().post(new RemoveItemTask(this));
        // 在结束后，重新提供删除
        new Thread(new ResetFlagTask(this)).start();
    }


}
