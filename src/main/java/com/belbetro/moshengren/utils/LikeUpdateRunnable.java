/*
 * Marks the post as liked, passes "1" to MatchState.updateLikeState, and switches the stored views
 * to the liked look.
 */
package com.belbetro.moshengren.utils;

class LikeUpdateRunnable implements Runnable {
	private final LikeResponseHandler responseHandler;

	LikeUpdateRunnable(LikeResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		responseHandler.clickListener.tieZi.setLikeStatus("1");
		MatchState.updateLikeState("1");
		responseHandler.clickListener.dialogHelper.setFollowedState(responseHandler.clickListener.imageView, responseHandler.clickListener.textView, responseHandler.clickListener.layout);
	}
}
