// Stand-in for the Agora RTC SDK v3 (io.agora.rtc), written for this app: a voice engine without
// audio or network. joinChannel answers onJoinChannelSuccess(channel, a local uid, elapsed ms)
// and leaveChannel answers onLeaveChannel(stats), both posted to the main thread; no remote user
// ever joins. The audio settings are accepted and do nothing. create returns the one engine,
// taking the newest handler; destroy drops it.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Random;

public class RtcEngine {

    private static RtcEngine sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler handler;
    private String channel;

    private RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (sInstance == null) {
            sInstance = new RtcEngine();
        }
        sInstance.handler = handler;
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        final long joinedAt = SystemClock.elapsedRealtime();
        final IRtcEngineEventHandler h = handler;
        channel = channelName;
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h != null) {
                    h.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - joinedAt));
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        final IRtcEngineEventHandler h = handler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h != null) {
                    IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
                    stats.users = 1;
                    h.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }
}
