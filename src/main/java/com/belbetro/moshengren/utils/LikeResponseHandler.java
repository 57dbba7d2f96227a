/*
 * Handles the addLike result for LikeClickListener and posts LikeUpdateRunnable when the server
 * reports the like as set.
 */
package com.belbetro.moshengren.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belbetro.moshengren.http.ApiRequest;

class LikeResponseHandler implements ApiRequest.ResultCallback {
	final LikeClickListener clickListener;

	LikeResponseHandler(LikeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onResult(Message msg) {
		// Cleared before the switch, so every result code allows a new tap.
		clickListener.dialogHelper.likeRequesting = false;
		switch (msg.what) {
			//成功
			case 0: {
				Bundle bundle = msg.getData();
				String info = bundle.getString("msg");
				String status = bundle.getString("data");
				if (status != null) {//1已关心
					// Only data "1" updates the views; the server's msg text is shown for any
					// code-0 result.
					if (status.equals("1")) {
						Handler handle = new Handler();
						handle.post(new LikeUpdateRunnable(this));
					}
				}
				AppUtils.showToast(clickListener.activity, info);
				break;
			}
			case 10006: {
				clickListener.dialogHelper.likeRequesting = false;
				break;
			}
			default:
				break;
		}
	}
}
