/*
 * Plays one voice message at a time through a shared MediaPlayer and animates the tapped ImageView
 * with a left or right frame animation chosen by currentSide. play toggles pause and resume on a
 * repeated path. A new path stops the old view's animation and prepares the new source on a
 * background thread, and the animation starts when preparation finishes. Completion or failure
 * clears currentPath so the same file plays from the start next time.
 */
package com.belbetro.moshengren.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.belbetro.moshengren.R;

public class VoicePlayer {
    public static MediaPlayer mediaPlayer;
    public static boolean isPaused;
    public static String currentPath = "";
    static ImageView currentView;
    /**
     * 1 selects the left-hand drawables and 2 the right-hand ones. Any other value gets no
     * animation and no idle icon.
     */
    static int currentSide;
    static AnimationDrawable currentAnimation;


    /**
     * The cast needs the chosen background to be an AnimationDrawable. The started drawable is
     * kept so stopAnimation can halt it.
     */
    private static void startAnimation(ImageView ivPlayVoice) {
        switch (currentSide) {
            case 1:
                ivPlayVoice.setBackgroundResource(R.drawable.voice_play_animation_left);
                break;
            case 2:
                ivPlayVoice.setBackgroundResource(R.drawable.voice_play_animation_right);
                break;
            default:
                return;
        }


        AnimationDrawable animationDrawable = (AnimationDrawable) ivPlayVoice.getBackground();
        animationDrawable.start();
        currentAnimation = animationDrawable;
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (currentView != null) stopAnimation(currentView);
            isPaused = true;
        }
    }


    public static void play(final String filePath, final ImageView view, int type) {

        LogUtils.logDebug("filePath", "filePath=" + filePath);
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

        // Repeating the current path toggles playback. A playing file pauses; otherwise resume
        // starts it, but only if isPaused is set.
        if (filePath.equals(currentPath)) {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else {
            if (currentView != null) stopAnimation(currentView);
            currentView = view;
            currentSide = type;
            currentPath = filePath;
            isPaused = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locking on the class keeps request threads from preparing the shared player
                    // at the same time. The path check drops a request that a newer one overtook
                    // before it resets the player.
                    synchronized (VoicePlayer.class) {
                    if (!filePath.equals(currentPath)) return;
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                currentPath = "";
                                stopAnimation(currentView);

                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                startAnimation(currentView);
                            }
                        });
                        // prepare blocks this thread until the stream at the server URL for
                        // filePath can play.
                        mediaPlayer.setDataSource(HttpHelper2.serverUrl(filePath));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only the failed path is cleared, so a newer request keeps its own
                        // currentPath.
                        if (filePath.equals(currentPath)) currentPath = "";
                    }
                    }
                }
            }).start();
        }

    }

    /**
     * currentPath is left untouched here; the next play call creates a new player and clears it
     * then.
     */
    public static void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void resume() {
        if (mediaPlayer != null && isPaused) {
            mediaPlayer.start();
            if (currentView != null) startAnimation(currentView);
            isPaused = false;
        }
    }

    /**
     * Resets the view to the idle icon for its side, then stops the last started animation even
     * when the side matches neither case.
     */
    private static void stopAnimation(ImageView ivPlayVoice) {
        switch (currentSide) {
            case 1:
                ivPlayVoice.setBackgroundResource(R.drawable.voice_left_icon_3);
                break;
            case 2:
                ivPlayVoice.setBackgroundResource(R.drawable.voice_right_icon_3);
                break;
        }


        if (currentAnimation != null) {
            currentAnimation.stop();
        }
    }
}
