/*
 * Runs the home screen: it pages a filtered user list from the server into a RecyclerView, drives
 * a voice-matching flow, relays WeChat authorisation and binding, and publishes the unread message
 * total. Most input arrives as EventBus events keyed by string tags, and xUtils injects the views
 * and click handlers. The voice flow runs in this order: a match event stores
 * MatchState.matchInfo, joinMicLinkChannel creates the static RtcEngine and joins the channel
 * named by the match's szid, a 30-second watchdog checks whether the peer joined, and
 * leaveMicLinkPlatform tears the engine down and may report to the server. State is shared through
 * static fields here and in MatchState, and main-thread work from timers and RTC callbacks is
 * routed through mHandler. ApiRequest callbacks return a Message, and the code treats what 0 as
 * success.
 */
package com.belbetro.moshengren.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.adapter.ChatListAdapter;
import com.belbetro.moshengren.adapter.JiaoYouAdapter;
import com.belbetro.moshengren.config.WechatPay;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.db.ChatToUserRecorder;
import com.belbetro.moshengren.db.ChatToUserRecorderDao;
import com.belbetro.moshengren.entity.Count;
import com.belbetro.moshengren.entity.JiaoYou;
import com.belbetro.moshengren.entity.PiPeiInfo;
import com.belbetro.moshengren.entity.Qiandao;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.WeiXin;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.service.LocationService;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.FullyLinearLayoutManager;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.view.CustomRoundAngleImageView;
import com.belbetro.moshengren.view.RoundImageView_biankuang;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 首页 fragment
 */
@ContentView(R.layout.fragment_home)
public class Home_Fragment_Home extends BaseFragment {
    /**
     * Total unread private-message count, rebuilt from zero by each refreshUnreadCount call.
     */
    public static int unread;

    /**
     * Held statically so onUnbindService can dismiss the dialog built by dailog; isshowing tracks
     * whether it is up.
     */
    static Dialog dialog3;

    /**
     * Last queue status received with TAG_YUYINPIPEI_ZHUANGTAI. hsb reads its getCount2 to decide
     * whether to show the pipei dialog or rejoin the queue, and it is set back to null after a
     * successful status report.
     */
    public static Count counts;

    /**
     * Non-null only while an RTC session exists. leaveMicLinkPlatform and the "0" branch of
     * onDeviceTokenUpdates leave the channel, destroy the engine and null this field.
     */
    public static RtcEngine mRtcEngine;

    //时间
    public static int curre_time = 2000;

    /**
     * Queue status text, written by changeStatus, changestatu and onDeviceTokenUpdated.
     */
    @ViewInject(R.id.tv_shezhi)
    private TextView tvstatus;

    /**
     * Voice-match status text, set from user info at startup and by onDeviceTokenUpdates
     * afterwards.
     */
    @ViewInject(R.id.tv_cishu)
    private TextView tv_cishu;

    /**
     * Resized together with ll_suixinliao in onViewCreated. A click asks for audio permission, and
     * a grant leads to hsb.
     */
    @ViewInject(R.id.ll_shengyinyuan)
    private LinearLayout ll_shengyinyuan;//用语音立即匹配

    @ViewInject(R.id.ll_suixinliao)
    private LinearLayout ll_suixinliao;//随心聊,开启随机匹配

    /**
     * Choosing a button saves the choice, sets listType and reloads the list from page 1.
     */
    @ViewInject(R.id.rg_home_select_wai)
    private RadioGroup rg_home_select_wai;
    @ViewInject(R.id.bt_liaotian_wai)
    private RadioButton bt_liaotian_wai;
    @ViewInject(R.id.bt_jiaoyou_wai)
    private RadioButton bt_jiaoyou_wai;

    /**
     * Shown or hidden by the scroll listener in onViewCreated.
     */
    @ViewInject(R.id.iv_xingqing_jia1)
    private LinearLayout iv_xingqing_jia1;//返回顶部

    /**
     * Visible only while the list header is collapsed, that is while the adapter header count is
     * 0.
     */
    @ViewInject(R.id.iv_xingqing_jia2)
    private LinearLayout iv_xingqing_jia2;

    /**
     * Pulling down reloads page 1. The scroll listener checks isRefreshing before it loads a next
     * page.
     */
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    /**
     * loadChannelUsers swaps this icon depending on whether the distance and age filters are at
     * their defaults.
     */
    @ViewInject(R.id.iv_saixuan_wai)
    private ImageView ivsaixuan;//筛选

    @ViewInject(R.id.donghuawenzi)
    private ImageView donghuawenzi;//动画

    /**
     * Shown while idle or queued. It is hidden in favour of ivHeader while a call is in progress
     * (status "2").
     */
    @ViewInject(R.id.iv_header)
    private GifImageView ivgifHeader;

    @ViewInject(R.id.iv_header1)
    private RoundImageView_biankuang ivHeader;//匹配到的头像

    /**
     * The header count of this adapter offsets every list index. A list index i is adapter
     * position i + getHeaderCount().
     */
    JiaoYouAdapter jiaoYouAdapter;

    /**
     * 1-based page index. Page 1 replaces the list, and each later page is appended.
     */
    int page = 1;

    /**
     * Sent to the server as the type parameter of the list request.
     */
    int listType = 0;// 0 交友 1 聊天

    /**
     * Set when a next-page load is scheduled and cleared in the list callback, so that repeated
     * idle scroll events cannot queue several loads.
     */
    boolean isJiazai;

    /**
     * Height of adapter item 0, cached while that item is visible and added back once it has
     * scrolled off, in getScrollOffset.
     */
    int scrollOffset;

    /**
     * Added to ten item heights to form the threshold at which the back-to-top button appears.
     */
    int baseOffset = 0;

    /**
     * Created only for page-1 loads that ask for a loading dialog. The delayed dismiss is wrapped
     * in try because this can still be null.
     */
    Dialog loadingDialog;

    /**
     * The same list instance is handed to JiaoYouAdapter, so every change made here must be
     * followed by an adapter notify call.
     */
    ArrayList<JiaoYou> jiaoYoulist = new ArrayList<JiaoYou>();

    /**
     * Last parsed sign response. The delayed sign dialog reads this field when it runs, not a
     * copy.
     */
    Qiandao qiandao;

    /**
     * Queue switch value as text: "", "0" or "1". It is null until a status event or notification
     * arrives.
     */
    String sWitchQueue;

    /**
     * Remaining count shown in the status texts. It is set from getQNumber at startup and replaced
     * by MSG_TYPE_SHULIANG_NOTIFICATION.
     */
    String shengyining = "0";

    /**
     * Stops TAG_PIPEIYIDASHANGXIAN from stacking a second dialog3 while one is showing.
     */
    boolean isshowing = false;

    /**
     * Set to false just before the WeChat auth request and to true when a unionid event arrives.
     * handler checks it 5 seconds later.
     */
    boolean isBind = false;

    /**
     * Each time the fragment becomes visible to the user, the floating window is detached from the
     * hosting activity.
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        FloatingWindowManager.getInstance().detachFromActivity(getActivity());
    }

    /**
     * Registers a connection listener and then starts the helper. Once connected, it adds a chat
     * listener that, for every arriving message, posts TAG_XIANSHI_XIAOXI_NUMBER and recounts
     * unread rows. Exceptions are caught and ignored.
     */
    private void bindMessageService() {
        try {
            final MessageServiceHelper helper = MessageServiceHelper.getInstance();
            helper.setListener(new MessageServiceHelper.ConnectionListener() {
                @Override
                public void onConnected() {
                    helper.getBinder().addListener(new MessageService.ChatMessageListener() {

                        @Override
                        public void onMessageArrived(ChatMessage message, boolean serviceRunning) {
                            LogUtils.logDebug("MessageService", "home bindMessageService 收到了新消息=" + message.toString());
                            EventBus.getDefault().post("", "TAG_XIANSHI_XIAOXI_NUMBER");
                            refreshUnreadCount();
                        }
                    });
                }
            });
            helper.start(getActivity());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Subscriber(tag = "TAG_BIND_SERVICE")
    private void onBindService(String missive) {
        // Also called from onViewCreated, so each bind event repeats the setup.
        bindMessageService();
    }

    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    private void onUnbindService(String missive) {
        // Resets the flag before dismissing so that a later TAG_PIPEIYIDASHANGXIAN can show a new
        // dialog.
        if (dialog3 != null) {
            isshowing = false;
            dialog3.dismiss();
        }
        unbindMessageService();
    }

    private void unbindMessageService() {
        try {
            MessageServiceHelper.getInstance().stop(getActivity());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * These request codes pair each checkAndRequest call with its branch in onPermissionGranted.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 101;
    private static final int REQUEST_AUDIO_PERMISSION = 131;

    @Override
    public void onPermissionGranted(int requestcode) {
        super.onPermissionGranted(requestcode);
        // Audio permission (the match button) leads to hsb. Location permission restarts
        // LocationService.
        switch (requestcode) {
            case REQUEST_AUDIO_PERMISSION:
                LogUtils.logDebug("onDestroy", "1111");
                hsb();
                break;
            case REQUEST_LOCATION_PERMISSION:
                // A running service is stopped first, so a grant always leads to a fresh
                // startService.
                if (ClipboardUtils.isServiceRunning(getActivity(), LocationService.class.getName())) {
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                }
                getActivity().startService(new Intent(getActivity(), LocationService.class));
                break;
            default:
                break;
        }

    }

    @Subscriber(tag = "TAG_TIAOJIAN_SHAIXUAN")
    private void onRefreshData(String missive) {
        // A filter change restarts paging at 1 and shows the loading dialog.
        page = 1;
        loadChannelUsers(true);
    }

    @Subscriber(tag = "TAG_TIAOJIAN_SHAIXUAN1")
    private void onRefreshData1(String missive) {
    }

    //关注修改了
    @Subscriber(tag = "TAG_TYPE_TIEZHIGUANXIN")
    private void tiezhiguanxin(TieZi tiezi) {
        // Every list entry with the same uid is updated, not just the first. A null like status is
        // stored as "0".
        String uid = tiezi.getUid();
        for (int i = 0; i < jiaoYoulist.size(); i++) {
            if (uid.equals(jiaoYoulist.get(i).getUid())) {
                String likeStatus = tiezi.getLikeStatus();
                if (likeStatus == null) {
                    jiaoYoulist.get(i).setLikeStatus("0");
                } else {
                    jiaoYoulist.get(i).setLikeStatus(likeStatus);
                }
                // Position is shifted by the header count; with one header, list index 3 is
                // adapter item 4. The payload string asks the adapter for a partial rebind of that
                // single row.
                jiaoYouAdapter.notifyItemRangeChanged((i + jiaoYouAdapter.getHeaderCount()), 1, "关心");
            }
        }
    }

    //绑定微信
    @Subscriber(tag = "unionid")
    private void bindwexin(WeiXin weixin) {
        // Set before the emptiness check, so even an empty unionid suppresses the failure toast
        // that handler would show after 5 seconds.
        isBind = true;
        String unionid = weixin.getUnionid();
        if (!unionid.equals("")) {
            RequestParams params = new RequestParams();
            params.add("ucode", getUcode());
            params.add("unionid", unionid);
            new ApiRequest(getActivity(), "https://api.app.example/bindWX", params, false, null, null, false, false, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    // The server's msg text is shown as a toast, whatever the result code.
                    Bundle bundle = msg.getData();
                    String s = bundle.getString("msg");
                    AppUtils.showToast(getActivity(), s);
                }
            });

        }
    }

    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void shouquan(String m) {
        LogUtils.logDebug("weixin", "授权");
        if (!isWeChatInstall()) {
            AppUtils.showToast(getActivity(), "检测到您尚未安装微信，请确认后再试");
            return;
        }
        isBind = false;
        handler.sendEmptyMessageDelayed(3, 5000);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "authorization_code";
        Application.wxApi.sendReq(req);
    }

    /**
     * Main-thread handler. Its only message code is 3 (the bind check), and it is also used to
     * post the delayed next-page load and the delayed sign dialog. onDestroy clears its queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (!isBind) {
                        AppUtils.showToast(getActivity(), "认证失败，请注销登录后重新登录再试！");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * selfJoined is true from this side's join success until it leaves or the peer goes
     * offline; while it is true, joinMicLinkChannel does nothing. peerJoined records that the
     * peer joined. It is reset on each join and checked 30 seconds after a match.
     */
    boolean selfJoined = false;
    /**
     * Read only by the watchdog runnable in piqcheng and set by the RTC callbacks.
     */
    boolean peerJoined = false;

    //提醒计时
    int i = 0;

    /**
     * The single active 30-second watchdog. A new match cancels the previous one, so two
     * countdowns never share the counter i.
     */
    private Timer watchdogTimer;

    @Subscriber(tag = "TAG_YUYINPIPEI_GUADUAN")
    private void guaduan(String m) {
        // Hanging up uses path 2, which reports the end of the call to the server.
        leaveMicLinkPlatform(2);
    }

    @Subscriber(tag = "TAG_PIPEIZHUANGTAIGAIBIAN")
    private void pairingstatuschange(Type type) {
        // Only updates the animation and status text; it does not touch the RTC session.
        changeStatus(type.getSwitchQueue());
    }

    //时间
    Handler mHandler = new Handler() {
        // Code 1 starts the once-only online timer, code 2 handles the peer going offline, and
        // code 4 attaches the floating call window to the current activity.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // isongline makes repeated code-1 messages harmless: the shared Timer is
                    // scheduled at most once.
                    if (!isongline) {
                        isongline = true;
                        onlinetimer.schedule(new TimerTask() {
                            public void run() {
                                // Ticks once per second. onJoinChannelSuccess resets it to 0, so
                                // reaching 1800 means 30 minutes in a channel and forces a
                                // hang-up. The start value of 2000 is already past 1800, so no
                                // hang-up fires before a join. When the count reaches 100000 it
                                // wraps back to 2000, never down to 1800.
                                curre_time++;
                                LogUtils.logDebug("getonline", "curre_time=" + curre_time);
                                if (curre_time == 1800) {
                                    leaveMicLinkPlatform(2);
                                }
                                if (curre_time == 100000) {
                                    curre_time = 2000;
                                }
                            }
                        }, 1000, 1000);
                    }
                    break;
                case 2:
                    // Path 3 leaves without reporting to the server, since the peer has already
                    // gone.
                    leaveMicLinkPlatform(3);
                    break;
                case 4:
                    FloatingWindowManager.getInstance().attachToActivity(Application.getCurrentActivity());
                    break;

                default:
                    break;
            }

        }
    };


    //刷新
    @Subscriber(tag = "TAG_KUOLIE_SHUAXIN")
    private void shuaxin(String missive) {
        // Refresh reloads page 1 but shows no loading dialog.
        page = 1;
        loadChannelUsers(false);
    }

    boolean isongline = false;
    Timer onlinetimer = new Timer();

    /**
     * The fragment's loading is driven from onViewCreated and events instead.
     */
    @Override
    protected void loadData() {
    }

    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void getPermissions(BDLocation bdLocation) {
        // A null location ends here with a toast, and nothing is uploaded.
        if (bdLocation == null) {
            AppUtils.showToast(getActivity(), "定位失败");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("lat", bdLocation.getLatitude() + "");
        params.add("lng", bdLocation.getLongitude() + "");
        params.add("city", bdLocation.getCity() + "");
        // Whatever the upload result, the callback reloads the list at the current page and checks
        // sign status with type 1, which is the type that can show the sign dialog.
        new ApiRequest(getActivity(), "https://api.app.example/upLocation", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                loadChannelUsers(true);
                requestSignInfo(1);
            }
        });

    }

    /**
     * 匹配成功，进入对话
     *
     * @param info
     */
    @Subscriber(tag = "TAG_YUYINPIPEI_SHUJU")
    private void piqcheng(PiPeiInfo info) {
        // Stored before the join because joinMicLinkChannel and leaveMicLinkPlatform both read
        // matchInfo.
        MatchState.matchInfo = info;
        String url = "https://api.app.example/" + info.getHead_img();
        ImageLoader.getInstance().displayImage(url, ivHeader);
        joinMicLinkChannel();

        // Restarts the second counter and cancels any earlier watchdog before the new one is
        // armed.
        i = 0;
        if (watchdogTimer != null) {
            watchdogTimer.cancel();
        }
        Timer timer2 = new Timer();
        watchdogTimer = timer2;
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                // Starting 1 second after the match and ticking every second, i reaches 30 after
                // about 30 seconds. The check is posted to the main thread and leaves with path 1
                // if the peer has not joined, and the timer then cancels itself.
                i++;
                if (i == 30) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!peerJoined) {//如果对方没有进入房间
                                leaveMicLinkPlatform(1);
                            }
                        }
                    });
                    timer2.cancel();
                }
            }
        }, 1000, 1000);//延迟1000ms,周期1000ms执行

    }

    //聊天设置的次数
    @Subscriber(tag = "MSG_TYPE_SHULIANG_NOTIFICATION")
    private void onDeviceTokenUpdated(int path) {
        // The count is turned into text. For 0 the status is forced to paused ("0"); any other
        // count re-renders the text for the current switch value through changestatu.
        String num = path + "";
        shengyining = num;
        String string = "暂停匹配 · 剩" + shengyining + "次";
        if (num == null || num.equals("0")) {
            tvstatus.setText(string);
            sWitchQueue = "0";
            return;
        }
        changestatu();
    }

    /**
     * Updates only the text, unlike changeStatus, which also swaps the animation. Values other
     * than "", "0" and "1" leave the text unchanged.
     */
    private void changestatu() {
        switch (sWitchQueue) {
            case "":
                tvstatus.setText("今日剩余" + shengyining + "次");
                break;
            case "0":
                tvstatus.setText("暂停匹配 · 剩" + shengyining + "次");
                break;
            case "1":
                tvstatus.setText("正在匹配 · 剩" + shengyining + "次");
                break;

            default:
                break;
        }
    }

    /**
     * A fresh API object is registered with the app id on every call. The result is true only if
     * WeChat is installed and reports a supported API level at least as high as the given
     * constant.
     */
    public boolean isWeChatInstall() {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
        api.registerApp(WechatPay.APP_ID);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 根据是否开启了实时匹配，设置文字提示
     *
     * @param switchQueue
     */
    private void changeStatus(String switchQueue) {
        // The value is stored first so that changestatu and onDeviceTokenUpdated later render the
        // same state. "" and "0" load the mipmap image, while "1" loads the drawable resource and
        // caches it on disk as a resource.
        sWitchQueue = switchQueue;
        switch (switchQueue) {
            case "":
                Glide.with(getActivity()).load(R.mipmap.home_sxl).into(donghuawenzi);
                tvstatus.setText("今日剩余" + shengyining + "次");
                break;
            case "0":
                Glide.with(getActivity()).load(R.mipmap.home_sxl).into(donghuawenzi);
                tvstatus.setText("暂停匹配 · 剩" + shengyining + "次");
                break;
            case "1":
                Glide.with(getActivity()).load(R.drawable.home_sxl)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(donghuawenzi);
                tvstatus.setText("正在匹配 · 剩" + shengyining + "次");
                break;

            default:
                break;
        }
    }

    private void dismissLoadingDialog() {

        // Only a dialog that is showing is closed. Both dismiss and cancel are called, and
        // exceptions from either are ignored.
        if (DialogHelper.pipeiDialog != null && DialogHelper.pipeiDialog.isShowing()) {
            try {
                DialogHelper.pipeiDialog.dismiss();
                DialogHelper.pipeiDialog.cancel();
            } catch (Exception e) {
            }
        }
    }

    //首页列表显示收起按钮
    @Subscriber(tag = "TAG_SHOUYExianshiyincang")
    private void xianshiyincang(String missive) {
        // Stores "1" so that every later list load keeps the header collapsed until zhankai stores
        // "0".
        PreferenceUtils.put(getActivity(), "msr_kuolie_zhankaishouqi", "1");
        jiaoYouAdapter.setHeaderCount(0);
        iv_xingqing_jia2.setVisibility(View.VISIBLE);
        jiaoYouAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出匹配提示对话框
     *
     * @param missive
     */
    @Subscriber(tag = "TAG_PIPEIYIDASHANGXIAN")
    private void pipeiyidashangxian(String missive) {
        // Skipped while a sign request is in flight or the dialog is already up.
        if (MatchState.isLoading || isshowing) {
            return;
        }
        isshowing = true;
        dailog();
    }

    private void dailog(){
        // Width is 6/7 of the display, for example 1080 × 6 / 7 = 925 px. Because the dialog
        // cannot be cancelled, it closes only through one of its two buttons.
        dialog3 = new Dialog(getActivity(), R.style.CustomDialog);
        Window dialogWindow = dialog3.getWindow();

        dialogWindow.setContentView(R.layout.dialog_yichangpipei);
        WindowManager.LayoutParams p = dialog3.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                * 6 / 7; // 宽度设置为屏幕的6/7
        dialog3.getWindow().setAttributes(p);
        dialog3.setCancelable(false);
        dialog3.setCanceledOnTouchOutside(false);

        final CustomRoundAngleImageView ivAvatar = (CustomRoundAngleImageView) dialogWindow
                .findViewById(R.id.ivAvatar6);
        // Runs once after the first layout, when the width is known. It removes itself and then
        // sets the height to width / 99 × 48 with integer division done first, so widths of 990
        // and 1000 both give 10 × 48 = 480.
        ivAvatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ivAvatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = ivAvatar.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width / 99 * 48);
                ivAvatar.setLayoutParams(layoutParams);
            }
        });

        dialogWindow.findViewById(R.id.tv_buzai).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the queue, and the dialog closes only when the request succeeds.
                RequestParams params = new RequestParams();
                params.put("ucode", getUcode());
                new ApiRequest(getActivity(), "https://api.app.example/offQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 0) {
                            isshowing = false;
                            dialog3.dismiss();
                        }

                    }
                });
            }
        });
        dialogWindow.findViewById(R.id.tv_jixu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rejoins the queue with type 0. Success closes the dialog and posts
                // TAG_SHUJUSHEZHIGAIBIAN. Result code 10006 is handed, together with the dialog,
                // to DialogHelper.handleVipResult.
                RequestParams params = new RequestParams();
                params.put("ucode", getUcode());
                params.put("type", "0");
                new ApiRequest(getActivity(), "https://api.app.example/joinQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        switch (msg.what) {
                            case 0:
                                isshowing = false;
                                dialog3.dismiss();
                                EventBus.getDefault().post("", "TAG_SHUJUSHEZHIGAIBIAN");
                                break;
                            case 10006:
                                DialogHelper.handleVipResult(dialog3, getActivity(), msg.getData());
                                break;

                            default:
                                break;
                        }

                    }
                });
            }
        });

        dialog3.show();

    }

    @Subscriber(tag = "TAG_YUYINPIPEI_ZHUANGTAI")
    private void onDeviceTokenUpdates(Count count) {
        // Caches the status. count2 selects the UI: "0" is idle and tears the RTC session down
        // without any server report, "1" is queued with a running GIF, and "2" is in a call with
        // the matched avatar. count1 supplies the remaining-count text.
        LogUtils.logDebug("onDestroy", "count=" + count.toString());

        counts = count;
        String pendingPairQueue = count.getCount2();
        MatchState.pendingUserId = pendingPairQueue;
        switch (pendingPairQueue) {
            case "0":
                ivgifHeader.setImageResource(R.mipmap.home_syyy);
                ivgifHeader.setVisibility(View.VISIBLE);
                ivHeader.setVisibility(View.GONE);
                tv_cishu.setText("暂停匹配 · 剩" + count.getCount1() + "次");
                FloatingWindowManager.getInstance().detachFromActivity(Application.getCurrentActivity());
                if (mRtcEngine != null) {
                    mRtcEngine.leaveChannel();
                    RtcEngine.destroy();
                    mRtcEngine = null;
                }
                MatchState.matchInfo = null;
                dismissLoadingDialog();
                break;
            case "1":
                ivgifHeader.setVisibility(View.VISIBLE);
                ivHeader.setVisibility(View.GONE);
                ivgifHeader.setImageResource(R.drawable.home_syyy);
                // The cast relies on R.drawable.home_syyy having been decoded as a GifDrawable by
                // the GifImageView.
                final GifDrawable drawable = (GifDrawable) ivgifHeader.getDrawable();
                drawable.start();
                tv_cishu.setText("正在匹配 · 剩" + count.getCount1() + "次");
                break;
            case "2":
                ivgifHeader.setImageResource(R.mipmap.home_syyy);
                ivgifHeader.setVisibility(View.GONE);
                ivHeader.setVisibility(View.VISIBLE);
                tv_cishu.setText("通话中点击结束");
                break;

            default:
                break;
        }
    }

    /**
     * Ends a voice match. Path 1 means the peer never joined in time, 2 means this side hung up
     * (also used by the 30-minute cap and onDestroy), and 3 means the peer went offline. Nothing
     * happens while mRtcEngine is null, so a second call is harmless. Only paths 1 and 2 report to
     * the status endpoint, which reads MatchState.matchInfo, so a match must be stored before
     * an engine exists.
     */
    private void leaveMicLinkPlatform(int path) {
        // Resetting selfJoined here lets the next match join again without waiting for
        // onLeaveChannel.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
            selfJoined = false;
            if (path == 1 || path == 2) {//对方超时，或者自己挂断
                RequestParams params = new RequestParams();
                params.add("ucode", getUcode());
                params.add("uid", MatchState.matchInfo.getUid());
                params.add("szid", MatchState.matchInfo.getSzid());
                new ApiRequest(getActivity(), "https://api.app.example/status", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 0) {
                            // Clearing counts and setting pendingUserId to "0" means the next tap
                            // on the match button goes through playyinwang, not the in-call
                            // dialog.
                            counts = null;
                            MatchState.pendingUserId = "0";
                            MatchState.matchInfo = null;
                            Bundle bundle = msg.getData();
                            String s = bundle.getString("msg");
                            AppUtils.showToast(getActivity(), s);
                        }
                    }
                });
            }
        }
    }

    /**
     * With status "2" (in a call) the pipei dialog is shown. A null status or any other value
     * requests the queue through playyinwang.
     */
    private void hsb() {
        LogUtils.logDebug("onDestroy", "11111111111111111");
        if (counts != null) {
            LogUtils.logDebug("onDestroy", "2222222222222222222222222counts.getCount2()=" + counts.getCount2());
            String count2 = counts.getCount2();
            switch (count2) {
                case "2": {
                    DialogHelper.showPipeiDialog(getActivity());
                }
                break;

                default:
                    playyinwang();
                    break;
            }

        } else {
            LogUtils.logDebug("onDestroy", "666666666666666666666666666666");
            playyinwang();
        }
    }

    private void playyinwang() {
        // Only a failure result is acted on: its bundle goes to DialogHelper.handleVipResult with
        // no dialog.
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        new ApiRequest(getActivity(), "https://api.app.example/TimelyQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what != 0) {
                    Bundle bundle7 = msg.getData();
                    DialogHelper.handleVipResult(null, getActivity(), bundle7);
                }
            }
        });
    }

    /**
     * Does nothing while selfJoined is true. Otherwise it clears peerJoined so the watchdog judges
     * only this match, creates the engine with the app id and event handler, joins the channel
     * named by the match's szid with uid 0, and routes audio to the speaker.
     */
    private void joinMicLinkChannel() {
        if (!selfJoined) {
            peerJoined = false;
            LogUtils.logDebug("chat_yuyin", "声网加入通道");
            try {
                mRtcEngine = RtcEngine.create(getActivity(), getString(R.string.agora_app_id), mRtcEventHandler);
            } catch (Exception e) {
            }
            mRtcEngine.setAudioProfile(5, 4);
            mRtcEngine.joinChannel(null, MatchState.matchInfo.getSzid(), null, 0);
            mRtcEngine.adjustAudioMixingVolume(5);
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        }
    }

    /**
     * These callbacks only set flags and send mHandler messages; the floating window and the
     * offline teardown run from those messages.
     */
    private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

            LogUtils.logDebug("chat_yuyin", "自己进入房间 channel=" + channel);
            // Restarting the online counter at 0 begins the 30-minute cap enforced in mHandler.
            curre_time = 0;
            selfJoined = true;
            super.onJoinChannelSuccess(channel, uid, elapsed);
        }


        @Override
        public void onError(int err) {
            super.onError(err);
            LogUtils.logDebug("chat_yuyin", "发生了错误");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtils.logDebug("chat_yuyin", "onLeaveChannel users=" + stats.users);
            // Clearing selfJoined lets a later match create a new engine.
            selfJoined = false;
            dismissLoadingDialog();
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogUtils.logDebug("chat_yuyin", "对方进入房间");
            // Setting peerJoined disarms the watchdog. The floating window is attached when the
            // host activity is not resumed, or when it is resumed but the pager is not on page 0.
            peerJoined = true;
            MatchState.pendingUserId = "2";
            LogUtils.logDebug("chat_yuyin", "HomeActivity.isResumed3=" + HomeActivity.isResumed3);
            LogUtils.logDebug("chat_yuyin", "HomeActivity.pagerAdapter.currentPosition=" + HomeActivity.pagerAdapter.currentPosition);
            if (HomeActivity.isResumed3) {
                if (HomeActivity.pagerAdapter.currentPosition != 0) {
                    mHandler.sendEmptyMessage(4);
                }
            } else {
                mHandler.sendEmptyMessage(4);
            }
            super.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtils.logDebug("chat_yuyin", "声网回调，对方离去");
            // The offline teardown is sent as code 2 from a new thread, and mHandler then runs
            // leaveMicLinkPlatform(3) on its own looper.
            selfJoined = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(2);
                }
            }).start();

        }
    };

    /**
     * Leaves any live channel with path 2 before clearing both handlers and cancelling the online
     * timer. Because queued messages are removed only after that, nothing can fire into the
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        leaveMicLinkPlatform(2);//销毁时，提醒对方退出声网
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        try {
            onlinetimer.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Code 1 starts the online counter once for this fragment.
        mHandler.sendEmptyMessage(1);//获取在线时间计时
        String daleixing = (String) PreferenceUtils.get(getActivity(), "daleixing", "交友");
        // A missing value, an empty value or the stored friend value selects list type 0 with that
        // button in bold. Any other stored value selects type 1.
        if (daleixing == null || daleixing.equals("") || daleixing.equals("交友")) {
            bt_liaotian_wai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            bt_jiaoyou_wai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            bt_jiaoyou_wai.setChecked(true);
            listType = 0;
        } else {
            bt_liaotian_wai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            bt_jiaoyou_wai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            bt_liaotian_wai.setChecked(true);
            listType = 1;
        }

        rg_home_select_wai.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bt_liaotian_wai:
                        PreferenceUtils.put(getActivity(), "daleixing", "聊天");
                        bt_liaotian_wai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        bt_jiaoyou_wai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        listType = 1;
                        break;
                    case R.id.bt_jiaoyou_wai:
                        PreferenceUtils.put(getActivity(), "daleixing", "交友");
                        bt_liaotian_wai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        bt_jiaoyou_wai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        listType = 0;
                        break;
                }
                // Any switch restarts paging at 1.
                page = 1;
                loadChannelUsers(true);
            }
        });
        // The unread total is computed once at startup and again on every message event.
        bindMessageService();
        refreshUnreadCount();

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadChannelUsers(true);
            }

        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        jiaoYouAdapter = new JiaoYouAdapter(getActivity(), jiaoYoulist);
        mRecyclerView.setAdapter(jiaoYouAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, refreshed on every onScrolled.
            int i;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        // When scrolling stops on the last item, for example at i = 20 with 21
                        // items, the next page is loaded after 1 second unless a refresh is
                        // running or a load is already scheduled.
                        if (i + 1 >= jiaoYouAdapter.getItemCount()) {
                            if (swipeRefreshLayout.isRefreshing()) {//判断是否正在刷新
                                jiaoYouAdapter.notifyItemRemoved(jiaoYouAdapter.getItemCount());
                            } else {
                                if (!isJiazai) {
                                    isJiazai = true;
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            page++;
                                            loadChannelUsers(true);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                i = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                final int visibility;
                // At offset 0 the button is hidden. Otherwise the threshold is ten heights of the
                // first visible item: with 200 px items and a base of 0, the button shows once
                // page ≥ 2 and the offset exceeds 2000 px.
                if (getScrollOffset() == 0) {
                    visibility = View.GONE;
                } else {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    View lastView2 = mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition());
                    int itemHeight = lastView2.getHeight();
                    int targetScroll = itemHeight * 10;
                    // 翻过第一页且滑出十个条目后显示返回顶部按钮
                    if (page >= 2 && getScrollOffset() > baseOffset + targetScroll) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                }
                // The visibility change is applied 100 ms later through a new main-thread Handler.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        iv_xingqing_jia1.setVisibility(visibility);
                    }
                }, 100);

            }
        });

        // A grant reaches onPermissionGranted, which restarts LocationService.
        checkAndRequest(MatchState.locationPermissions, REQUEST_LOCATION_PERMISSION);
        // The status texts use getQNumber, while tv_cishu starts from getTNumber.
        shengyining = getUserInfo().getQNumber();
        tv_cishu.setText("今日剩余" + getUserInfo().getTNumber() + "次");
        // Runs once after layout. Both buttons get the first button's width plus 10 dp, with half
        // that as height: a 500 px width plus 30 px (10 dp at 3× density) gives 530 × 255 / 510 =
        // 265 px.
        ll_shengyinyuan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ll_shengyinyuan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = ll_shengyinyuan.getWidth();
                width = width + ClipboardUtils.dip2px(getActivity(), 10.0F);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 255 / 510);
                ll_shengyinyuan.setLayoutParams(layoutParams);
                ll_suixinliao.setLayoutParams(layoutParams);
            }
        });


    }

    /**
     * 点击匹配按钮
     */
    @Event(value = R.id.ll_shengyinyuan)
    private void rengegm(View view) {
        LogUtils.logDebug("onDestroy", "0000000000000000000");
        // A grant runs hsb through onPermissionGranted.
        checkAndRequest(MatchState.audioPermissions, REQUEST_AUDIO_PERMISSION);
    }

    /**
     * 点击返回顶部
     */
    @Event(value = R.id.iv_xingqing_jia1)
    private void fanhuidingbu(View view) {
        // Scrolls to the top only when the list holds at least one item.
        if (jiaoYoulist.size() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }


    /**
     * 取得距离顶部的距离
     *
     * @return
     */
    private int getScrollOffset() {
        // Estimates the list's vertical scroll. While item 0 is visible, its height is cached and
        // the result is −top. Otherwise it is position × height of the first visible item − top +
        // the cached height: position 3, height 200, top −50 and cached 400 give 600 + 50 + 400 =
        // 1050.
        int scrollY = 0;
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == 0) {
            scrollOffset = mLayoutManager.findViewByPosition(0).getHeight();
        }
        View firstView = mLayoutManager.findViewByPosition(firstVisibleItemPosition);
        int itemHeight = firstView.getHeight();
        if (firstVisibleItemPosition == 0) {
            scrollY = firstVisibleItemPosition * itemHeight - firstView.getTop();
        } else {
            scrollY = firstVisibleItemPosition * itemHeight - firstView.getTop() + scrollOffset;
        }
        return scrollY;
    }

    /**
     * 获取未读私信
     */
    private void refreshUnreadCount() {
        // Counts only the current user's rows where num or new_num is positive. The posted total
        // adds the three static counts held by ChatListAdapter.
        unread = 0;
        ChatToUserRecorderDao dao = new ChatToUserRecorderDao(getActivity());
        List<ChatToUserRecorder> cur2 = dao.rawQuery("SELECT * FROM t_chatToUserRecorder"
                        + " WHERE belong_uid = ? and (num > 0 or new_num > 0 )",
                new String[]{getUserInfo().getUid()});
        if (cur2 != null && cur2.size() > 0) {
            for (int i = 0; i < cur2.size(); i++) {
                int number = cur2.get(i).getNum();
                int new_num = cur2.get(i).getNew_num();
                unread += number + new_num;
            }
        }
        EventBus.getDefault().post(unread + ChatListAdapter.dynamicCount + ChatListAdapter.helpCount
                + ChatListAdapter.loveCount, "TAG_HOME_XIAOXISHULIANG");
    }

    @Subscriber(tag = "TAG_XIANSHINUMBER")
    private void xianshinumber(String missive) {
        refreshUnreadCount();
    }

    /**
     * 立即对话按钮
     */
    @Event(value = R.id.ll_lijiduihua)
    private void lijiduihua(View view) {
        // Type 2 opens the sign settings dialog instead of the sign dialog.
        requestSignInfo(2);
    }

    /**
     * 根据实时匹配状态，做出相应的改变
     */
    private void requestSignInfo(int type) {
        // MatchState.isLoading acts as an in-flight lock. It is cleared on a failed request and
        // for type 1 with a non-empty switch. It stays set for empty data, for type 2, and for
        // type 1 with an empty switch, where the sign dialog opens after 2 seconds.
        LogUtils.logDebug("GloableContact", "获取list  GloableContact.isshezhi=" + MatchState.isLoading + "  type=" + type);
        if (MatchState.isLoading) {
            return;
        }
        MatchState.isLoading = true;
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        new ApiRequest(getActivity(), "https://api.app.example/sign", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what != 0) {
                    MatchState.isLoading = false;
                    return;
                }
                Bundle bundle = msg.getData();
                String s = bundle.getString("data");
                LogUtils.logDebug("sign", "获取list data=" + s);

                if (!TextHelper.isNullOrEmpty(s)) {
                    Gson gson = new Gson();
                    qiandao = gson.fromJson(s, new TypeToken<Qiandao>() {
                    }.getType());
                    if (type == 1) {
                        if (qiandao.getSwitchQueue().equals("")) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    DialogHelper dialogHelper2 = new DialogHelper(getActivity());
                                    dialogHelper2.showQiandaoDialog(getActivity(), qiandao, 1);
                                }
                            }, 2000);
                        } else {
                            MatchState.isLoading = false;
                        }
                        changeStatus(qiandao.getSwitchQueue());
                    } else {
                        DialogHelper dialogHelper = new DialogHelper(getActivity());
                        DialogHelper.showQiandaoSettingDialog(getActivity(), qiandao);
                    }
                }
            }
        });
    }

    /**
     * 点击筛选按钮
     */
    @Event(value = R.id.iv_saixuan_wai)
    private void shaixuantiaojian(View view) {
        // Opening the filter is left to a subscriber of TAG_TIAOJIAN_SHAIXUAN_OPEN.
        EventBus.getDefault().post("", "TAG_TIAOJIAN_SHAIXUAN_OPEN");
    }

    /**
     * 点击展开列表
     */
    @Event(value = R.id.iv_xingqing_jia2)
    private void zhankai(View view) {
        // Stores "0", so later loads keep the header expanded.
        PreferenceUtils.put(getActivity(), "msr_kuolie_zhankaishouqi", "0");
        jiaoYouAdapter.setHeaderCount(1);
        iv_xingqing_jia2.setVisibility(View.GONE);
        jiaoYouAdapter.notifyDataSetChanged();
    }

    /**
     * 加载列表
     */
    public void loadChannelUsers(final boolean showLoading) {
        // Sends the list type, the page, the distance (saved choice, otherwise the user's own
        // setting, otherwise a fixed fallback text) and the age range (defaults 18 to 60). The
        // filter icon is plain only when all three are at their defaults.
        if (page == 1 && showLoading) {
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), null, false);
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("type", listType + "");
        params.add("page", page + "");
        String userKM = getUserInfo().getUserKM();
        if (userKM == null) {
            userKM = "不限";
        }
        String julichose = (String) PreferenceUtils.get(getActivity(), "julisaixuan", userKM);
        params.add("km", julichose);
        int msr_age_egt = (Integer) PreferenceUtils.get(getActivity(), "msr_age_egt", 18);
        int msr_age_elt = (Integer) PreferenceUtils.get(getActivity(), "msr_age_elt", 60);
        params.add("age_elt", msr_age_elt + "");// 小于
        params.add("age_egt", msr_age_egt + "");// 大于
        boolean boo = julichose.equals(userKM) && (msr_age_egt == 18 && msr_age_elt == 60);
        if (boo) {
            ivsaixuan.setImageResource(R.mipmap.home_top_shaixuan);
        } else {
            ivsaixuan.setImageResource(R.mipmap.home_top_shaixuan_pre);
        }
        new ApiRequest(getActivity(), "https://api.app.example/channelUser", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Cleared before the result is checked, so a failed page still allows the next
                // scroll to load again.
                isJiazai = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String s = bundle.getString("data");
                    String s2 = bundle.getString("params");

                    // Header data is read from params only on page 1.
                    if (page == 1 && !TextHelper.isNullOrEmpty(s2)) {
                        Gson gson2 = new Gson();
                        JiaoYou jiaoYou = gson2.fromJson(s2, new TypeToken<JiaoYou>() {
                        }.getType());
                        jiaoYouAdapter.setheader(jiaoYou);
                    }
                    LogUtils.logDebug("channelUser", "data=" + s);
                    if (!TextHelper.isNullOrEmpty(s)) {
                        // Page 1 clears the old rows before the new ones are parsed.
                        if (page == 1) {
                            jiaoYoulist.clear();
                            jiaoYouAdapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<JiaoYou> list = gson.fromJson(s, new TypeToken<List<JiaoYou>>() {
                        }.getType());
                        LogUtils.logDebug("channelUser", "str=" + list.size());
                        // Fewer than 10 rows sets the adapter flag to true; exactly 10 or more
                        // sets it to false.
                        if (list.size() < 10) {
                            jiaoYouAdapter.setIsRefreshing(true);
                        } else {
                            jiaoYouAdapter.setIsRefreshing(false);
                        }
                        if (list != null && list.size() > 0) {
                            // Appended rows are announced from index old size + header count. For
                            // example, 10 existing rows with one header and 10 new rows insert at
                            // positions 11 to 20.
                            int a = jiaoYoulist.size();
                            jiaoYoulist.addAll(list);
                            LogUtils.logDebug("channelUser", "刷新a=" + a);
                            // The saved collapse choice is applied again after every append, so
                            // the expand button matches the header.
                            String str1 = (String) PreferenceUtils.get(getActivity(), "msr_kuolie_zhankaishouqi", "0");
                            if (str1 != null && str1.equals("1")) {
                                jiaoYouAdapter.setHeaderCount(0);
                                iv_xingqing_jia2.setVisibility(View.VISIBLE);
                            } else {
                                jiaoYouAdapter.setHeaderCount(1);
                                iv_xingqing_jia2.setVisibility(View.GONE);
                            }
                            int headerCount = jiaoYouAdapter.getHeaderCount();
                            jiaoYouAdapter.notifyItemRangeInserted(a + headerCount, list.size());
                            int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // Only page 1 scrolls back to the top, and only if the first fully
                            // visible item is not already item 0.
                            if (page == 1) {
                                if (position != 0) {
                                    mRecyclerView.scrollToPosition(0);//滑动列表，置顶
                                }
                            }

                        }
                    }
                }

                // Runs after every response, success or failure, and closes the loading dialog 500
                // ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }, 500);
            }
        });
    }
}
