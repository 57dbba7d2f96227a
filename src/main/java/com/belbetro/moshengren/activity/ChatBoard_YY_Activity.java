/*
 * Runs one voice call, as caller or callee, for the chat message passed in the intent. onCreate
 * picks the peer from the message's from and to uids and shows either a waiting view or an
 * incoming call view. It also starts a Timer that ticks each second and hangs up if the peer has
 * not joined by the message's stop time. The callee accepts through an audio permission check that
 * posts VoiceConfirm; a "TAG_CALLVOICEFROMLY" event of "1" then switches to the in-call view and
 * joins the Agora channel named by the message id. A Handler drives the call clock, the hang-up
 * after the peer leaves, and the countdown text, and onDestroy reports matching_over or a type 0
 * VoiceConfirm depending on whether the peer ever joined.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 语音聊天对话框
 */
@ContentView(R.layout.activity_chat_yuyin)
public class ChatBoard_YY_Activity extends BaseYYActivity {

    @ViewInject(R.id.ib_back)
    ImageView ib_back;
    @ViewInject(R.id.header_img)
    XCRoundRectImageView header_img;
    @ViewInject(R.id.tv_name)
    EmojiconTextView tv_name;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_yuyinzhuangtai)
    TextView tv_yuyinzhuangtai;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.ll_yuyinzhuangtai)
    LinearLayout ll_yuyinzhuangtai;
    @ViewInject(R.id.ll_jieting)
    LinearLayout ll_jieting;

    /**
     * waitSeconds counts ring timer ticks since onCreate; callSeconds counts seconds since this
     * side joined the channel.
     */
    int waitSeconds = 0, callSeconds = 0;
    /**
     * joinedChannel stops a second join and is cleared on leaving or when the peer goes offline.
     * peerJoined records whether the other side ever entered, which decides both the ring timeout
     * and which request onDestroy sends.
     */
    boolean joinedChannel = false, peerJoined = false;
    String peerUid;
    /**
     * Static, so a single engine is shared by every instance; hangUp leaves the channel, destroys
     * the engine and sets the field back to null.
     */
    public static RtcEngine rtcEngine;
    /**
     * The timer thread and the Agora callbacks post here to reach the views. Message 1 is the call
     * clock tick, 2 hangs up after the peer leaves, and 3 refreshes the ringing countdown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // While the screen is not resumed the tick is dropped without rescheduling, so
                    // the clock stays stopped until another message 1 is posted.
                    if (!resumed) {
                        break;
                    }
                    ++callSeconds;
                    // The limit is inclusive: with getMaxTime() of 60 the display reaches 1:00 and
                    // the call ends on the 61st tick.
                    if (callSeconds > chatMessage.getMaxTime()) {
                        hangUp();
                    } else {
                        tv_time.setText(formatDuration(callSeconds));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    hangUp();
                    break;
                case 3:
                    // Shows the remaining wait; a stop time of 30 after 5 ticks shows 25s.
                    tv_yuyinzhuangtai.setText("连接中。。。" + (chatMessage.getStopTime() - waitSeconds) + "s");
                    break;
            }
        }
    };


    @Event(R.id.ll_jieting)
    private void onHangupClick(View view) {
        hangUp();
    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        hangUp();
    }

    @Event(R.id.ll_yuyinzhuangtai)
    private void onVoiceCallClick(View view) {
        // Request code 36 is matched in onPermissionGranted, which sends the acceptance once audio
        // permission is held.
        checkAndRequest(MatchState.audioPermissions, 36);
    }

    @Subscriber(tag = "TAG_DUANWANGL")
    private void handleNoNetwork(String msg) {
        AppUtils.showToast(ChatBoard_YY_Activity.this, "没网啦！");
        hangUp();
    }

    @Subscriber(tag = "TAG_CALLVOICEFROMLY")
    private void handleCallVoice(String msg) {
        // Only the string "1" enters the call; any other value, null included, ends it.
        if (msg != null && msg.equals("1")) {
            ib_back.setVisibility(View.VISIBLE);
            tv_content.setText("通话中");
            ll_jieting.setVisibility(View.GONE);
            ll_yuyinzhuangtai.setVisibility(View.VISIBLE);
            tv_yuyinzhuangtai.setVisibility(View.GONE);
            joinChannel();
        } else {
            hangUp();
        }
    }

    /**
     * When the engine is already null this only closes the screen, so it can still be called after
     * an earlier hang-up.
     */
    private void hangUp() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
        exitWithSlideOut();
    }

    /**
     * 获得权限回调
     *
     * @param reqCode reqCode
     */
    @Override
    public void onPermissionGranted(int reqCode) {
        super.onPermissionGranted(reqCode);
        switch (reqCode) {
            case 36:
                RequestParams params = new RequestParams();
                params.put("ucode", getUserCode());
                params.put("uid", peerUid);
                // type 1 is sent here on accepting, while onDestroy sends type 0 when the peer
                // never joined.
                params.put("type", "1");
                params.put("mid", chatMessage.getMid());
                if (needIndex()) {
                    params.put("index", "1");
                }
                // The response is not read; the view only changes when the TAG_CALLVOICEFROMLY
                // event arrives.
                new ApiRequest(this, "https://api.app.example/VoiceConfirm", params, false, null, null, true, true, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.isDialogShown = true;
        Intent intent = getIntent();
        if (intent.hasExtra("chatMessage")) {
            chatMessage = (ChatMessage) intent.getSerializableExtra("chatMessage");
            // The current user is the caller when the message's from_uid equals their uid, and the
            // peer is then to_uid; otherwise the peer is from_uid.
            if (chatMessage.getFrom_uid().equals(getUserInfo().getUid())) {
                peerUid = chatMessage.getTo_uid();
                ImageLoader.getInstance().displayImage("https://api.app.example/" + chatMessage.getTouid_logo(), header_img, Application.getInstance().imageOptions);
                tv_name.setText(chatMessage.getTouid_name());
                // The caller has nothing to accept, so the accept control is hidden and a waiting
                // text is shown.
                ll_yuyinzhuangtai.setVisibility(View.GONE);
                tv_content.setText("等待对方接听");
                ib_back.setVisibility(View.VISIBLE);
                tv_yuyinzhuangtai.setText("连接中。。。");
            } else {
                peerUid = chatMessage.getFrom_uid();
                ImageLoader.getInstance().displayImage("https://api.app.example/" + chatMessage.getUid_logo(), header_img, Application.getInstance().imageOptions);
                tv_name.setText(chatMessage.getUid_name());
                ll_yuyinzhuangtai.setVisibility(View.VISIBLE);
                tv_content.setText("Ta希望与你语音通话");
                tv_yuyinzhuangtai.setVisibility(View.GONE);
                // INVISIBLE keeps the back button's layout space while it cannot be seen or
                // tapped.
                ib_back.setVisibility(View.INVISIBLE);
            }
            waitSeconds = 0;
            // The Timer runs on its own thread, firing first one second after onCreate and then
            // every second.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ++waitSeconds;
                    // Equality makes the timeout act only once, on tick getStopTime(). With a stop
                    // time of 30, the call ends after about 30 s unless onUserJoined has set
                    // peerJoined, and the timer is cancelled in either case; earlier ticks post
                    // message 3 only while the peer is absent.
                    if (waitSeconds == chatMessage.getStopTime()) {
                        if (!peerJoined) {
                            hangUp();
                        }
                        timer.cancel();
                    } else {
                        if (!peerJoined) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            }, 1000, 1000);
        } else {
            // chatMessage stays null on this path, so onDestroy returns before sending any
            // request.
            AppUtils.showToast(ChatBoard_YY_Activity.this, "数据异常");
            hangUp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops a pending clock tick from rescheduling itself.
        resumed = false;
        if (chatMessage == null) {
            return;
        }
        // A call the peer joined is closed with matching_over; otherwise it is declined with a
        // type 0 VoiceConfirm.
        if (peerJoined) {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserCode());
            params.put("mid", chatMessage.getMid());
            if (needIndex()) {
                params.put("index", "1");
            }
            new ApiRequest(this, "https://api.app.example/matching_over", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                }
            });
        } else {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserCode());
            params.put("uid", peerUid);
            params.put("type", "0");
            params.put("mid", chatMessage.getMid());
            if (needIndex()) {
                params.put("index", "1");
            }
            new ApiRequest(this, "https://api.app.example/VoiceConfirm", params, false, null, null, true, true, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always hangs up, and super.onKeyDown is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangUp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set in onResume and cleared in onDestroy; the clock tick checks it.
     */
    boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

    }

    /**
     * True while MatchState.isMatched is false, and each request then carries index=1.
     */
    public boolean needIndex() {
        return !MatchState.isMatched;
    }

    public void joinChannel() {
        // Allows one join at a time, and resets peerJoined so the ring timer treats the peer as
        // absent until onUserJoined.
        if (!joinedChannel) {
            peerJoined = false;
            LogUtils.logDebug("chat_yuyin", "声网加入通道");
            try {
                // The callbacks change the flags directly and reach the views only through handler
                // messages.
                rtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), new IRtcEngineEventHandler() {

                    @Override
                    public void onLeaveChannel(RtcStats stats) {
                        LogUtils.logDebug("chat_yuyin", "onLeaveChannel users=" + stats.users);
                        joinedChannel = false;
                        super.onLeaveChannel(stats);
                    }

                    @Override
                    public void onError(int err) {
                        super.onError(err);
                        LogUtils.logDebug("chat_yuyin", "发生了错误");
                    }

                    @Override
                    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                        LogUtils.logDebug("chat_yuyin", "自己进入房间 channel=" + channel);
                        // Resets the clock, then posts message 1 to start the one-second tick
                        // loop.
                        callSeconds = 0;
                        joinedChannel = true;
                        handler.sendEmptyMessage(1);
                        super.onJoinChannelSuccess(channel, uid, elapsed);
                    }

                    @Override
                    public void onUserOffline(int uid, int reason) {
                        LogUtils.logDebug("chat_yuyin", "声网回调，对方离去");
                        joinedChannel = false;
                        // Message 2 is posted from a new thread; the handler then hangs up on its
                        // own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2);
                            }
                        }).start();
                    }

                    @Override
                    public void onUserJoined(int uid, int elapsed) {
                        LogUtils.logDebug("chat_yuyin", "对方进入房间");
                        peerJoined = true;
                        super.onUserJoined(uid, elapsed);
                    }
                });
            } catch (Exception e) {
            }
            // Joins the channel named by the message id with uid 0, leaving Agora to assign the
            // uid; the speakerphone is then turned on and made the default route.
            rtcEngine.joinChannel(null, chatMessage.getMid(), null, 0);
            rtcEngine.adjustAudioMixingVolume(5);
            rtcEngine.setEnableSpeakerphone(true);
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        }
    }
}
