/*
 * Prepares and starts AudioPlayer's shared MediaPlayer for one url on a thread of its own. It
 * keeps the views and callback of the play() call that made it, so later events update those views
 * rather than whatever AudioPlayer holds by then. It installs a CompletionListener built around
 * itself and a prepared listener that posts 0 and shows the playing icons.
 */
package com.belbetro.moshengren.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;

import org.simple.eventbus.EventBus;

/**
 * Runs off the main thread because prepare() blocks while loading url. A failure is printed and
 * clears currentUrl while it is still this url, so the next tap prepares it again.
 */
final class PlayTask implements Runnable {
    /**
     * Final fields set once at construction, so CompletionListener reads exactly the views and
     * callback this task started with.
     */
    final ImageView coverView;
    final ImageView stateView;
    final AudioPlayer.PlayCallback callback;
    final String url;

    PlayTask(ImageView coverView, ImageView stateView, AudioPlayer.PlayCallback callback, String url) {
        this.coverView = coverView;
        this.stateView = stateView;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // Reads the static field on each call instead of a local copy; if stop() nulls it
            // meanwhile, a following call throws and the catch below handles it.
            AudioPlayer.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AudioPlayer.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            AudioPlayer.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.logDebug("bofanglujing", "播放开始");
                    EventBus.getDefault().post(0, "TAG_MUSIC_PLAY_PUSE_Public");
                    ImageLoader.getInstance()
                            .displayImage("drawable://2131558619", coverView);
                    Glide.with(AudioPlayer.activity).load(R.drawable.shudong_yuyin).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateView);
                }
            });
            AudioPlayer.mediaPlayer.setDataSource(HttpHelper2.serverUrl(url));
            AudioPlayer.mediaPlayer.prepare();
            AudioPlayer.mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            if (url.equals(AudioPlayer.currentUrl)) {
                AudioPlayer.currentUrl = "";
            }
        }
    }
}
