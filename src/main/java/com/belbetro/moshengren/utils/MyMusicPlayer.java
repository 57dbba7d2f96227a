/*
 * Plays remote audio through one MediaPlayer created on the first play() and reused until
 * release(), with a cover ImageView switching between a paused image and a playing image. play()
 * with the current url toggles pause and resume; any other url becomes current at once, and a
 * background thread resets, prepares and starts the player under a lock, dropping the request if
 * the url changed meanwhile. State changes go to EventBus under TAG_MUSIC_PLAY_PUSE_MY with 0 on
 * prepared, 1 on resume, 2 on pause and 3 on completion.
 */
package com.belbetro.moshengren.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;

public class MyMusicPlayer {
    static ImageView coverView;
    public static MediaPlayer mediaPlayer;
    public static boolean paused = false;
    /**
     * volatile so the preparing thread sees a newer url set on the caller's thread and can skip or
     * not start a stale clip.
     */
    public static volatile String currentUrl = "";
    /**
     * Serialises the preparing threads with one another and with release(), so reset and prepare
     * never run while release() frees the player.
     */
    private static final Object lock = new Object();


    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                ImageLoader.getInstance()
                        .displayImage("drawable://2131558601", coverView);
            } catch (Exception e) {
            }

            mediaPlayer.pause();
            paused = true;
        }
    }

    public static void play(final String url, ImageView cover) {
        // Created lazily and kept across tracks; clearing currentUrl here sends the first call on
        // a new player down the start branch.
        if (mediaPlayer == null) {
            currentUrl = "";
            mediaPlayer = new MediaPlayer();
            // Returning false marks the error unhandled, so MediaPlayer then calls the completion
            // listener, which clears currentUrl and posts 3.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }

        if (url.equals(currentUrl)) {
            if (mediaPlayer.isPlaying()) {
                pause();
                EventBus.getDefault().post(2,"TAG_MUSIC_PLAY_PUSE_MY");
            } else {
                EventBus.getDefault().post(1,"TAG_MUSIC_PLAY_PUSE_MY");
                resume();
            }

        } else {
            currentUrl = url;
            // Resets the previous cover to the paused image before switching, so only the new
            // cover can show the playing image.
            if (coverView != null)
                ImageLoader.getInstance()
                    .displayImage("drawable://2131558601", coverView);
            coverView = cover;
            paused = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                    // A later tap may have replaced currentUrl, or release() nulled the player,
                    // while this thread waited; e.g. tapping A then B quickly can leave A's thread
                    // finding B current and returning, so only B gets prepared.
                    if (mediaPlayer == null || !url.equals(currentUrl))
                        return;
                    try {
                        // Returns the reused player to its idle state so a new data source can be
                        // set.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                currentUrl = "";
                                EventBus.getDefault().post(3,"TAG_MUSIC_PLAY_PUSE_MY");
                                ImageLoader.getInstance()
                                        .displayImage("drawable://2131558601", cover);
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                EventBus.getDefault().post(0,"TAG_MUSIC_PLAY_PUSE_MY");
                                ImageLoader.getInstance()
                                        .displayImage("drawable://2131558602", cover);
                            }
                        });
                        mediaPlayer.setDataSource(HttpHelper2.serverUrl(url));
                        mediaPlayer.prepare();
                        // prepare() blocks this thread, and a tap during that wait changes
                        // currentUrl, so the older clip is started only if its url is still
                        // current.
                        if (url.equals(currentUrl))
                            mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cleared only if still this url, so the next tap on it starts over
                        // instead of toggling a player that holds no source.
                        if (url.equals(currentUrl)) currentUrl = "";
                    }
                    }
                }
            }).start();
        }
    }

    public static void release() {
        // Cleared before waiting for the lock, so a thread already inside prepare() skips start()
        // when it returns, and release() then stops and frees the player.
        currentUrl = "";
        synchronized (lock) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        }
    }

    public static void resume() {
        // Requires the paused flag, which only pause() sets; a tap while a track is still
        // preparing posts 1 but starts nothing.
        if (mediaPlayer != null && paused) {
            try {

                ImageLoader.getInstance()
                        .displayImage("drawable://2131558602", coverView);
            } catch (Exception e) {
            }

            mediaPlayer.start();
            paused = false;
        }
    }
}
