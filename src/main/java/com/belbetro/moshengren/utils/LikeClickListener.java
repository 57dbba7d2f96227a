/*
 * Sends an addLike request for a post's author when the like button in showPipeiQuitDialog is
 * tapped. It keeps the DialogHelper and the three views so LikeResponseHandler and
 * LikeUpdateRunnable can reach them.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.entity.TieZi;

class LikeClickListener implements View.OnClickListener {

	final DialogHelper dialogHelper;
	final Activity activity;
	final TieZi tieZi;
	final ImageView imageView;
	final TextView textView;
	final LinearLayout layout;

	LikeClickListener(DialogHelper dialogHelper,Activity activity, TieZi tieZi, final ImageView imageView,
					  final TextView textView, final LinearLayout layout) {
		this.dialogHelper = dialogHelper;
		this.activity=activity;
		this.tieZi = tieZi;
		this.imageView = imageView;
		this.textView = textView;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// The owning DialogHelper's likeRequesting flag drops taps until LikeResponseHandler
		// clears it on a result.
		if (dialogHelper.likeRequesting) {
			return;
		}

		dialogHelper.likeRequesting = true;
		RequestParams params = new RequestParams();
		String ucode = DialogHelper.getUcode(activity);
		params.add("ucode", ucode);
		// status "1" asks the server to set the like for the post author's uid.
		params.add("uid", tieZi.getUid());
		params.add("status", "1");
		new ApiRequest(activity, "https://api.service.example/addLike", params, false, null, null, true, false, new LikeResponseHandler(this));
	}


}
