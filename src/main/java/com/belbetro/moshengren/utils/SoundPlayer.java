/*
 * Streams one audio file at a time through a single shared MediaPlayer, with an ImageView showing
 * a play or pause icon loaded by Glide. play toggles pause and resume when handed the current
 * path. Otherwise it resets the old view's icon, adopts the new view and prepares the new source
 * on a background thread. currentPath tracks the file that should be playing and is cleared on
 * completion, failure or release, so the next play of that file starts over.
 */
package com.belbetro.moshengren.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbetro.moshengren.R;

public class SoundPlayer {
    /**
     * Created lazily by play and set back to null by release. The background thread keeps its own
     * reference to compare against this field.
     */
    public static MediaPlayer mediaPlayer;
    public static boolean isPaused;
    public static String currentPath = "";
    /**
     * pause uses this context, while currentView is the view whose icon every state change
     * redraws.
     */
    static Context context;
    static ImageView currentView;


    public static void pause() {

        LogUtils.logDebug("ImageLoader", "pause11111111111111111111111111111111111111111");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (currentView != null) {
                Glide.with(context).load(R.drawable.ziliao_icon_pause).placeholder(R.drawable.ziliao_icon_pause)
                        .into(currentView);
            }
            isPaused = true;
        }
    }


    public static void play(final Context appContext, final String filePath, ImageView view) {
        LogUtils.logDebug("ImageLoader", "playSound11111111111111111111111111111111111111111");

        AudioPlayer.stop();
        context = appContext;
        // After release, the next call builds a fresh player and clears currentPath, so no path
        // counts as current.
        if (mediaPlayer == null) {
            currentPath = "";
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

        }

        // A repeat call with the current path toggles. A playing file pauses; otherwise resume
        // starts it, but only if isPaused is set.
        if (filePath.equals(currentPath)) {
            if (mediaPlayer.isPlaying()) {
                pause();
                Glide.with(appContext).load(R.drawable.ziliao_icon_pause)
                        .placeholder(R.drawable.ziliao_icon_pause).into(currentView);
            } else {
                resume();
                Glide.with(appContext).load(R.drawable.ziliao_icon_play)
                        .placeholder(R.drawable.ziliao_icon_pause).into(currentView);
            }
        } else {
            currentPath = filePath;
            if (currentView != null) {
                Glide.with(appContext).load(R.drawable.ziliao_icon_pause)
                        .placeholder(R.drawable.ziliao_icon_pause).into(currentView);
            }
            currentView = view;
            currentPath = filePath;
            isPaused = false;
            // Captured so the thread works on the player that was current when the request began,
            // even if release replaces the static field in the meantime.
            final MediaPlayer player = mediaPlayer;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (player) {
                    try {
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                LogUtils.logDebug("ImageLoader", "setOnCompletionListener");
                                currentPath = "";
                                Glide.with(appContext).load(R.drawable.ziliao_icon_pause)
                                        .placeholder(R.drawable.ziliao_icon_pause).into(currentView);

                            }
                        });
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                LogUtils.logDebug("ImageLoader", "setOnPreparedListener");
                                Glide.with(appContext).load(R.drawable.ziliao_icon_play)
                                        .placeholder(R.drawable.ziliao_icon_pause).into(currentView);
                            }
                        });
                        player.setDataSource(HttpHelper2.serverUrl(filePath));
                        LogUtils.logDebug("ImageLoader", "filePath=" + filePath);
                        // prepare blocks until the stream is ready, which is why it runs off the
                        // main thread.
                        player.prepare();
                        // Starts only if the player was not released and no newer path arrived
                        // while preparing; otherwise the prepared source is left idle.
                        if (player == mediaPlayer && filePath.equals(currentPath)) {
                            player.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The icon reset is posted to the main thread, and only if the failed file
                        // is still current, so a later request's icon is left alone.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (filePath.equals(currentPath)) {
                                    currentPath = "";
                                    if (currentView != null) {
                                        Glide.with(appContext).load(R.drawable.ziliao_icon_pause)
                                                .placeholder(R.drawable.ziliao_icon_pause).into(currentView);
                                    }
                                }
                            }
                        });
                    }
                    }
                }
            }).start();
        }

    }

    /**
     * Clears currentPath first so a later play of the same file reloads instead of toggling.
     * Pausing before stopping makes the current icon show the paused state.
     */
    public static void release() {
        LogUtils.logDebug("ImageLoader", "release111111111111111111111111111");
        currentPath="";
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pause();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void resume() {
        LogUtils.logDebug("ImageLoader", "resume1111111111111111111111111111111");

        if (mediaPlayer != null && isPaused) {
            mediaPlayer.start();
            isPaused = false;
        }
    }

}
