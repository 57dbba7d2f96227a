/*
 * Resets the player state when a clip started by PlayTask plays to its end. It clears
 * AudioPlayer.currentUrl so the next tap on the same clip starts it afresh, posts 3 on the shared
 * tag, restores the stop icons on the finished task's views, then calls the task's callback if one
 * was given.
 */
package com.belbetro.moshengren.utils;

import android.media.MediaPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;

import org.simple.eventbus.EventBus;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Supplies the views and callback of the task that installed this listener, rather than
     * AudioPlayer's fields, which stop() sets to null.
     */
    final PlayTask owner;

    CompletionListener(PlayTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        AudioPlayer.currentUrl = "";
        LogUtils.logDebug("bofanglujing", "播放结束");
        EventBus.getDefault().post(3, "TAG_MUSIC_PLAY_PUSE_Public");
        ImageLoader.getInstance()
                .displayImage("drawable://2131558618", owner.coverView);
        Glide.with(AudioPlayer.activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(owner.stateView);
        if (owner.callback != null) {
            // The callback gets this task's own coverView together with this task's own stateView.
            owner.callback.onCompleted(owner.coverView, owner.stateView);
        }
    }
}
