/*
 * Plays remote audio through one MediaPlayer created on first use and reused for every url until
 * release(), with a cover ImageView switching between a paused image and a playing image. play()
 * with the current url toggles pause and resume; a new url pauses whatever plays, becomes current,
 * and starts a thread that resets, prepares and starts the player while holding the class lock. It
 * posts on the same EventBus tag as AudioPlayer, TAG_MUSIC_PLAY_PUSE_Public, with 0 on prepared, 1
 * on resume, 2 on pause and 3 on completion, so subscribers to that tag hear from both players.
 */
package com.belbetro.moshengren.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;

/**
 * 公有的播放器
 */
public class PublicMusicPlayer {
    /**
     * The cover of the current track, used by pause() and resume(); the listeners inside play()
     * use the cover passed to that call instead.
     */
    static ImageView coverView;
    public static MediaPlayer mediaPlayer;
    public static boolean paused = false;
    public static String currentUrl = "";


    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                ImageLoader.getInstance()
                        .displayImage("drawable://2131558637", coverView);
            } catch (Exception e) {
            }

            mediaPlayer.pause();
            paused = true;
        }
    }

    public static void play(final String url, ImageView cover) {
        if (mediaPlayer == null) {
            currentUrl = "";
            mediaPlayer = new MediaPlayer();
            // Returning false marks the error unhandled, so MediaPlayer calls the completion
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
                EventBus.getDefault().post(2,"TAG_MUSIC_PLAY_PUSE_Public");
                pause();
            } else {
                EventBus.getDefault().post(1,"TAG_MUSIC_PLAY_PUSE_Public");
                resume();
            }

        } else {
            currentUrl = url;
            // pause() swaps the old cover image only when something is playing. It also sets
            // paused to true, so the flag is cleared here for the new track.
            pause();
            paused = false;
            coverView = cover;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same monitor as the static synchronized release(), so release waits for any
                    // reset or prepare in progress, and threads from quick taps prepare one at a
                    // time.
                    synchronized (PublicMusicPlayer.class) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                currentUrl = "";
                                EventBus.getDefault().post(3,"TAG_MUSIC_PLAY_PUSE_Public");
                                ImageLoader.getInstance()
                                        .displayImage("drawable://2131558637", cover);
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                EventBus.getDefault().post(0,"TAG_MUSIC_PLAY_PUSE_Public");
                                ImageLoader.getInstance()
                                        .displayImage("drawable://2131558638", cover);

                            }
                        });
                        mediaPlayer.setDataSource(HttpHelper2.serverUrl(url));
                        // prepare() blocks while holding the lock; e.g. tapping A then B makes B's
                        // thread reset the player only after A's thread has prepared and started
                        // A.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cleared only if still this url, so the next tap on it starts over
                        // instead of toggling a player with no source.
                        if (url.equals(currentUrl)) currentUrl = "";
                    }
                    }
                }
            }).start();
        }
    }

    /**
     * Shares the class monitor with the preparing threads, so it waits for a prepare in progress
     * before stopping and freeing the player.
     */
    public static synchronized void release() {
        currentUrl = "";
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void resume() {
        // Requires the paused flag set by pause(); a tap while a track is still preparing posts 1
        // but starts nothing.
        if (mediaPlayer != null && paused) {
            try {

                ImageLoader.getInstance()
                        .displayImage("drawable://2131558638", coverView);
            } catch (Exception e) {
            }

            mediaPlayer.start();
            paused = false;
        }
    }
}
