/*
 * Plays one remote audio clip at a time through a MediaPlayer held in static fields, and keeps a
 * cover ImageView and a state ImageView showing whether it plays. play() toggles pause and resume
 * when given the current url; otherwise it stops and releases the old player, creates a new one
 * and hands it to a PlayTask thread that prepares and starts it. CompletionListener resets the
 * shared state when the clip ends. Each toggle, start and end is announced on EventBus under
 * TAG_MUSIC_PLAY_PUSE_Public, with 0 posted when prepared, 1 on resume, 2 on pause and 3 on
 * completion.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;

import org.simple.eventbus.EventBus;

public class AudioPlayer {
    /**
     * Point at the views of the clip currently loaded; stop() sets both to null, after which
     * showStopIcon() and showPlayIcon() do nothing.
     */
    static ImageView coverView;
    static ImageView stateView;
    public static MediaPlayer mediaPlayer;
    public static boolean paused = false;
    /**
     * Empty means nothing loaded; play() compares against it to choose between toggling and
     * starting over, and stop(), CompletionListener and a failed PlayTask all reset it.
     */
    public static String currentUrl = "";
    /**
     * Replaced on every play() call and used as the Glide context for icon swaps, including those
     * PlayTask and CompletionListener make later.
     */
    static Activity activity;

    /**
     * Acts only while the player is actually playing, so a pause before preparation finishes
     * leaves paused false and a later resume() does nothing.
     */
    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                ImageLoader.getInstance()
                        .displayImage("drawable://2131558618", coverView);
                Glide.with(activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateView);

            } catch (Exception e) {
            }

            mediaPlayer.pause();
            paused = true;
        }

    }

    public static void showStopIcon() {
        if (stateView != null && coverView != null) {
            ImageLoader.getInstance()
                    .displayImage("drawable://2131558618", coverView);
            Glide.with(activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateView);
        }
    }

    public static void play(Activity activity, final String url, final ImageView cover, final ImageView state) {
        play(activity, url, cover, state, null);
    }

    public static void play(Activity at,
                            final String url,
                            final ImageView cover,
                            final ImageView state,
                            final PlayCallback callback) {
        activity = at;
        // url is dereferenced here, so it must be non-null. Repeating the current url toggles: a
        // first tap on clip A starts it, a second tap while it plays posts 2 and pauses, a third
        // posts 1 and resumes.
        if (url.equals(currentUrl)) {
            if (mediaPlayer.isPlaying()) {
                EventBus.getDefault().post(2, "TAG_MUSIC_PLAY_PUSE_Public");
                pause();
            } else {
                EventBus.getDefault().post(1, "TAG_MUSIC_PLAY_PUSE_Public");
                resume();
            }
        } else {
            // stop() must run before the views and currentUrl are replaced, because it resets the
            // old views to the stop icons and releases the old player; run afterwards, it would
            // reset the new views instead.
            stop();
            paused = false;
            currentUrl = url;
            coverView = cover;
            stateView = state;
            // Created on the caller's thread, but PlayTask prepares it on its own thread, reading
            // it through this static field.
            mediaPlayer = new MediaPlayer();
            new Thread(new PlayTask(cover, state, callback, url)).start();
        }
    }

    // 停止播放和释放资源
    public static void stop() {
        // Clearing currentUrl first makes the next play() of the same url start over instead of
        // toggling.
        currentUrl = "";
        if (stateView != null && coverView != null) {
            try {
                ImageLoader.getInstance()
                        .displayImage("drawable://2131558618", coverView);
                Glide.with(activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateView);
            } catch (Exception e) {
                LogUtils.logDebug("ImageLoader", "111111111111111111");
            }
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            // Released whether it was playing or paused; setting the field to null afterwards
            // keeps pause() and resume() from touching the freed player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        coverView = null;
        stateView = null;
    }


    public static void resume() {
        // Requires the paused flag, which only pause() sets, so resume() cannot start a player
        // that was never paused.
        if (mediaPlayer != null && paused) {
            try {
                ImageLoader.getInstance()
                        .displayImage("drawable://2131558619", coverView);
                Glide.with(activity).load(R.drawable.shudong_yuyin).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateView);
            } catch (Exception e) {
            }

            mediaPlayer.start();
            paused = false;
        }
    }

    public static void showPlayIcon() {
        if (!currentUrl.equals("") && stateView != null && coverView != null) {
            ImageLoader.getInstance()
                    .displayImage("drawable://2131558619", coverView);
            Glide.with(activity).load(R.drawable.shudong_yuyin).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateView);
        }
    }

    /**
     * Lets a caller react when a clip plays to its end; CompletionListener calls it only after the
     * stop icons are restored.
     */
    public interface PlayCallback {
        void onCompleted(ImageView coverView, ImageView stateView);
    }
}
