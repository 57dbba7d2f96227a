/*
 * Runs a one-to-one chat screen with text, emoji, image, gift, game and voice messages, plus a
 * feedback mode used when the peer id is "0". initChatList reads the target message from the
 * launching intent, loads history from the local database one page at a time, and registers a
 * listener with the message service. Arriving messages go through an rx Observer that appends them
 * to the shared messageList behind the RecyclerView adapter. Outgoing messages reuse the single
 * currentMessage object: its type and content are changed and then it is passed to the service
 * binder. EventBus subscribers, permission callbacks and a Handler bring gift, image, game and
 * timer events back onto the screen.
 */
package com.belbetro.moshengren.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.ChatAdapter;
import com.belbetro.moshengren.adapter.FragmentListAdapter;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.db.ChatMessageDao;
import com.belbetro.moshengren.db.ChatToUserRecorder;
import com.belbetro.moshengren.db.ChatToUserRecorderDao;
import com.belbetro.moshengren.entity.Chat;
import com.belbetro.moshengren.entity.Gift;
import com.belbetro.moshengren.fragment.Chat_HDFragment;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.GiftHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.utils.VoicePlayer;
import com.belbetro.moshengren.view.NoScrollViewPager;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 聊天页面
 */

@ContentView(R.layout.activity_chat_liu_yan)
public class ChatBoard_LY_Activity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    //语音消息

    String uploadedVoiceUrl;
    /**
     * Created anew by each showVoiceRecordDialog call; stopVoiceRecording dismisses it, so
     * recording must have started before that runs.
     */
    private AlertDialog voiceDialog;
    /**
     * Points at the timer label in the current voice dialog, which the Handler updates once a
     * second.
     */
    private TextView voiceTimeView;
    /**
     * Ticks once a second while recording and is null when idle; cancelRecordTimer and the
     * 59-second branch both set it back to null.
     */
    Timer recordTimer;
    /**
     * Also used by the pull-to-refresh listener to find the last visible row before it scrolls
     * back.
     */
    LinearLayoutManager layoutManager;

    //控件列表
    @ViewInject(R.id.easylayout)
    SwipeRefreshLayout refreshLayout;                                 //刷新框

    /**
     * Receives the LayoutTransition from setupLayoutAnimations, so the emoji panel slides in and
     * out when its visibility changes.
     */
    @ViewInject(R.id.content_lay)
    CoordinatorLayout contentLayout;                                   //内容布局

    /**
     * Rows are the adapter's optional header followed by messageList, so scroll-to-bottom targets
     * use messageList.size() plus getHeaderCount().
     */
    @ViewInject(R.id.chat_listview)
    RecyclerView chatListView;                                          //聊天列表视图

    /**
     * Holds a single emoji fragment page with paging turned off; its shown state decides whether
     * closeEmotionPanel does anything.
     */
    @ViewInject(R.id.emojicons_layout)
    NoScrollViewPager emojiconsPager;                                   //表情选择视图

    /**
     * Its layout weight switches between 1 (fills the space) and 0 with a fixed height (frozen
     * while the keyboard or panel opens).
     */
    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojiconsContainer;

    /**
     * Its window position sets the line that dispatchTouchEvent uses to tell taps above the input
     * bar from taps on it.
     */
    @ViewInject(R.id.chat_board_inputlayout)
    private LinearLayout inputLayout;

    /**
     * Made visible only in feedback mode, when the peer id is "0" or empty.
     */
    @ViewInject(R.id.chat_image1)
    ImageView chatImageView;

    /**
     * Hidden in feedback mode, so that screen shows no message-type buttons.
     */
    @ViewInject(R.id.ll_button)
    LinearLayout buttonLayout;


    /**
     * Found by id in initInputEdit rather than injected, so it must be set before initChatList
     * writes the saved draft into it.
     */
    EmojiconEditText inputEdit;                                         //表情输入框编辑

    /**
     * Assigned in initMessageListener; every send goes through its binder.
     */
    private MessageServiceHelper serviceManager;                        //消息服务助手

    /**
     * Peer id taken from the intent's message; "0" switches text and image sends to the feedback
     * request instead of the socket.
     */
    private String toUid;                                               //接收用户唯一Id

    /**
     * Created once and kept, so the same instance can be removed from the binder in onDestroy.
     */
    private MessageService.ChatMessageListener messageListener;         //消息监听


    /**
     * Built in initChatList; used for paged history reads and for storing feedback messages sent
     * from this screen.
     */
    private ChatMessageDao messageDao;                                  //聊天信息Dao

    private ChatAdapter chatAdapter;                                    //聊天列表显示适配器

    /**
     * The one message object reused for every outgoing socket send: each sender overwrites type
     * and content before passing it to the binder.
     */
    private ChatMessage currentMessage;                                 //当前消息对象


    /**
     * Rebuilt on each initMessageListener call; the listener reads this field at call time, so the
     * newest observer gets every message.
     */
    private rx.Observer<ChatMessage> chatObserver;              //消息观察者
    /**
     * Set to the keyboard height each time the emoji panel opens, so the panel takes the
     * keyboard's place.
     */
    private int emotionHeight;                                          //表情高度


    /**
     * Holds the per-peer counters that are reset when the chat opens or after a login refresh.
     */
    private ChatToUserRecorderDao recorderDao;
    /**
     * The same list instance is passed to ChatAdapter, so adding or inserting here and then
     * calling notifyDataSetChanged updates the screen.
     */
    private List<ChatMessage> messageList = new ArrayList<>();            //消息列表
    /**
     * 1-based page of history; each pull-to-refresh raises it and loads the next older block of
     * pageSize rows.
     */
    private int pageIndex = 1;                                          //分页页码
    /**
     * With 12 rows per page, the pull-to-refresh scroll maths uses messageList.size() % 12 to tell
     * a full page from a partial one.
     */
    private int pageSize = 12;                                          //分页页大小
    /**
     * Built once; showEmotionPanel changes its duration between 200 ms and 0 before each panel
     * change.
     */
    private final LayoutTransition layoutTransition = new LayoutTransition(); //布局装换动画

    /**
     * True between onResume and onPause; gift, image and game events are acted on only while this
     * chat is in the foreground.
     */
    boolean isResumed2 = false;       //当前页面是不是在最上层
    /**
     * Makes requestChatInfo scroll to the bottom only after the first successful reply.
     */
    boolean firstLoad = true;
    /**
     * Set from the chat info reply; either this or the user's VIP flag unlocks the voice and
     * picture buttons.
     */
    boolean isSvip = false;           //是否是超级会员

    //消息类型 1 文字 2 图片 3礼物 9录音

    //语音信息
    int recordSeconds = 0;          //录音时间 秒
    /**
     * Created on the main thread, so TimerTask ticks (what 0) and the login-refresh thread (what
     * 2) have their work run on the UI thread here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // recordSeconds is raised on the Timer thread just before this message is
                    // sent, so the label shows elapsed whole seconds.
                    voiceTimeView.setText(BaseActivity.formatDuration(Integer.valueOf(recordSeconds)));

                    // Caps a recording at 59 seconds: on that tick the timer is stopped and the
                    // file is sent for upload as if the user had pressed stop.
                    if (recordSeconds == 59) {
                        if (recordTimer != null) {
                            recordTimer.cancel();
                            recordTimer = null;
                        }

                        //停止录音
                        stopVoiceRecording();

                        //上传语音
                        uploadVoice(recordFilePath);
                    }
                    break;
                // Sent by onLoginRefreshEvent to reset this peer's counters and redraw the list on
                // the UI thread.
                case 2:
                    LogUtils.logDebug("shuaxin", "shuaxin0000000000000000000000000");
                    // Rows come newest first, so index 0 is the most recent counter row for this
                    // peer.
                    List<ChatToUserRecorder> chatToUserRecorderList = queryRecorders();

                    if (null != chatToUserRecorderList && chatToUserRecorderList.size() > 0) {
                        // Each pass sets num to i and the condition reads num again, so for a
                        // count of 0 or more it runs once: num 5 becomes 0, i becomes 1, 1 <= 0
                        // ends it, leaving num 0 with one update.
                        for (int i = 0; i <= chatToUserRecorderList.get(0).getNum(); i++) {
                            chatToUserRecorderList.get(0).setNum(i);
                            recorderDao.update(chatToUserRecorderList.get(0));
                        }

                        // For VIP users new_num is also set to 0 the same way; by now num is 0, so
                        // this loop runs exactly once.
                        if (getUserInfo().getIs_vip()) {
                            for (int i = 0; i <= chatToUserRecorderList.get(0).getNum(); i++) {
                                chatToUserRecorderList.get(0).setNew_num(i);
                                recorderDao.update(chatToUserRecorderList.get(0));
                            }
                        }
                        // Tells other screens, with an empty payload, to refresh the counts they
                        // show.
                        EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
                    }
                    // Runs even when no counter row exists, so the list is redrawn after every
                    // login refresh.
                    refreshChatList();
                    break;
            }
        }

        ;
    };

    /**
     * One fixed file on external storage, overwritten by each recording and deleted after a
     * successful upload.
     */
    String recordFilePath = Environment.getExternalStorageDirectory() + "/chat.mp3";
    /**
     * Its start is called in showVoiceRecordDialog and its stop in stopVoiceRecording and
     * onDestroy.
     */
    private MP3Recorder recorder = new MP3Recorder();

    /**
     * Gson target for the upload reply, whose "data" string holds the stored voice file address.
     */
    class Udata implements Serializable {
        String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    //语音
    @Event(R.id.recharge_button)
    private void onVipButtonClick(View v) {
        // Users who are neither VIP nor SVIP go to the membership page; others are asked for audio
        // permission, and code 32 then opens the recorder in onPermissionGranted.
        if (!((getUserInfo().getIs_vip()) || isSvip)) {
            navigateTo(My_HuiYuanActivity.class);
        } else {
            // Request code 32 sends the grant to the recording branch of onPermissionGranted, not
            // the voice-request branch (33).
            checkAndRequest(MatchState.audioPermissions, 32);//audioPermissions 语音
        }
    }

    //礼物
    @Event(R.id.ll_buju)
    private void onImagePickClick(View v) {
        closeEmotionPanel(false);
        // Opens the gift dialog at once if a gift list is already cached; otherwise loadGiftList
        // fetches it first.
        if (GiftHelper.getGiftList() != null && GiftHelper.getGiftList().size() > 0) {
            GiftHelper.showGiftDialog(ChatBoard_LY_Activity.this, toUid, 2);
        } else {
            //加载礼物
            GiftHelper.loadGiftList(ChatBoard_LY_Activity.this, 2, toUid, 2);
        }
        // Scrolls to the last row, counting the header, so the newest messages stay visible beside
        // the gift picker.
        chatListView.smoothScrollToPosition(messageList.size() + chatAdapter.getHeaderCount());
    }

    /**
     * Sends the chat info request for this peer; onResume calls it with 1 and onDestroy with 2,
     * and only type 1 reads the reply.
     */
    private void requestChatInfo(final int type) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        params.put("uid", toUid);

        // Type 1 is sent as "1" and type 2 as "0"; any other value sends no type parameter.
        switch (type) {
            case 1:
                params.put("type", "1");
                break;
            case 2:
                params.put("type", "0");
                break;
        }

        // The callback may run off the UI thread, so adapter header changes below are posted
        // through the Handler.
        new ApiRequest(ChatBoard_LY_Activity.this, "http://api.chatapp.example/infoTag", params, false,
                null, null, false, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        //成功
                        switch (type) {
                            case 1:
                                String list = msg.getData().getString("data");
                                // A null, empty or "[]" data string is skipped, so an empty reply
                                // leaves the header and SVIP flag as they were.
                                if (null != list && !list.equals("") && !list.equals("[]")) {
                                    Chat chat = (new Gson()).fromJson(list, new TypeToken<Chat>() {
                                    }.getType());
                                    // Only the exact string "1" turns SVIP on; a null or other
                                    // value turns it off.
                                    isSvip = (null != chat.getIs_svip() && chat.getIs_svip().equals("1")) ? true : false;
                                    // Chat type "2" shows the reply as a list header, "3" removes
                                    // the header, and "1" changes nothing.
                                    switch (chat.getType()) {
                                        case "1":
                                            break;
                                        case "2":
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    chatAdapter.setHeader(chat);
                                                }
                                            });
                                            break;
                                        case "3":
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    chatAdapter.removeHeader();
                                                }
                                            });
                                            break;
                                    }
                                    // Only the first successful type-1 reply scrolls to the
                                    // bottom; later onResume calls leave the scroll position
                                    // alone.
                                    if (firstLoad) {
                                        //防止历史数据太多 吧最底部的数据显示出来
                                        firstLoad = false;
                                        chatListView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatListView.smoothScrollToPosition(messageList.size() + chatAdapter.getHeaderCount());
                                            }
                                        }, 1);
                                    }

                                }
                                break;
                        }
                        break;
                }

            }
        });

    }

    //语音
    @Event(R.id.tv_voice_user)
    private void onVoiceRequestClick(View v) {
        checkAndRequest(MatchState.audioPermissions, 33);
    }


    private void setupLayoutAnimations() {
        // ofFloat copies its start and end values when created, so this slide from screen height
        // uses emotionHeight as it is at setup time.
        ObjectAnimator appearAnim = ObjectAnimator.ofFloat(null, "translationY",
                Type.ScreenUtils.getScreenHeight(this), emotionHeight).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearAnim);
        // The opposite slide, from emotionHeight down to the screen bottom, for when the panel is
        // hidden.
        ObjectAnimator disAppearAnim = ObjectAnimator.ofFloat(null, "translationY",
                emotionHeight, Type.ScreenUtils.getScreenHeight(this)).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disAppearAnim);
        // From here on every visibility change of a child of the content layout runs these
        // animators.
        contentLayout.setLayoutTransition(layoutTransition);
    }

    /*
       查询与当前聊天对象的聊天记录统计
     */
    private List<ChatToUserRecorder> queryRecorders() {
        // Filters by peer and by the logged-in user, newest first; callers act only on the first
        // row.
        List<ChatToUserRecorder> list = recorderDao.rawQuery("SELECT * FROM t_chatToUserRecorder " +
                        "WHERE chat_to_uid = ? " +
                        "AND belong_uid = ? " +
                        "ORDER BY addtime desc",    //降序排列
                new String[]{toUid, getUserInfo().getUid()});
        return list;
    }

    /*
     * 分页查询与当前聊天对象的聊天记录
     */
    private List<ChatMessage> queryMessages() {
        // Takes both directions of the conversation, sorts newest first, skips
        // (pageIndex-1)*pageSize rows and keeps pageSize, then puts the page back into time order;
        // page 2 gives LIMIT 12,12, the 13th to 24th newest.
        List<ChatMessage> messageList = messageDao.rawQuery("select * from (" +
                "select * from (select * from t_chatMessage where from_uid = ? and to_uid = ? " +
                "union select * from t_chatMessage where to_uid = ? and from_uid = ? ) " +
                "order by addtime desc LIMIT " + (pageIndex - 1) * pageSize + "," + pageSize + ")order by addtime asc",  //分页加载  addtime desc倒序
                new String[]{userInfo.getUid(), "" + toUid,
                        userInfo.getUid(), "" + toUid});
        return messageList;
    }


    /*
     * 关闭表情面板
     */
    private void closeEmotionPanel(boolean isShowKeyboard) {
        // Does nothing if the panel is not showing, so it is safe to call on every tap.
        if (emojiconsPager.isShown()) {
            if (isShowKeyboard) {
                // Fixes the container height at the pager's top and drops its weight, so the list
                // keeps its size while the keyboard opens.
                LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
                params.height = emojiconsPager.getTop();
                params.weight = 0.0F;
                emojiconsPager.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                Type.ScreenUtils.showKeyboard(inputEdit);
                // After 200 ms, time for the keyboard to appear, weight 1 is restored so the
                // container fills the space again.
                inputEdit.postDelayed(new Runnable() {
                    public void run() {
                        restoreEmotionWeight();
                    }
                }, 200L);
            } else {
                // Without a keyboard to wait for, the panel hides and the weight is restored at
                // once.
                emojiconsPager.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                restoreEmotionWeight();
            }
        }
    }

    /**
     * 初始化List数据
     */

    private void initChatList() {
        // Both DAOs must exist before the queries below run.
        messageDao = new ChatMessageDao(this);
        recorderDao = new ChatToUserRecorderDao(this);

        Intent intent = getIntent();
        if (intent != null) {

            // Without "obj_send", currentMessage and toUid stay null, and later sends and the
            // toUid checks in onCreate depend on them.
            if (intent.hasExtra("obj_send")) {
                //获取单个聊天记录
                currentMessage = (ChatMessage) intent.getSerializableExtra("obj_send");
                emojiTitle.setText(currentMessage.getTouid_name());
                toUid = currentMessage.getTo_uid();
                SessionState.getInstance().setName(toUid);

                // Restores the unsent draft saved in onDestroy under the key "<own uid>_<peer
                // uid>"; the default is an empty string.
                Object presonToData = PreferenceUtils.get(this, getUserInfo().getUid() + "_" + toUid, "");
                if (null != presonToData) {
                    String s = presonToData.toString();
                    inputEdit.setText(s);
                }
            }
        }

        //查询数据库聊天记录
        messageList = queryMessages();
        // The adapter keeps this list, so later refresh inserts and observer appends go into the
        // same list.
        chatAdapter = new ChatAdapter(this, messageList, getUserInfo());
        layoutManager = new LinearLayoutManager(this);

        // Only histories longer than 5 messages scroll to the bottom; posting lets the
        // RecyclerView lay out first.
        if (messageList.size() > 5) {
            chatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatListView.smoothScrollToPosition(messageList.size() + chatAdapter.getHeaderCount());
                }
            }, 1);
        }

        // Turning item animations off keeps rows from flickering when notifyDataSetChanged redraws
        // the whole list.
        chatListView.setHasFixedSize(true);
        chatListView.setLayoutManager(layoutManager);
        chatListView.setAdapter(chatAdapter);
        chatListView.setItemAnimator(null);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull at the top loads the next older page and puts it in front of the messages already
        // shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageIndex goes up even when the page is empty, so each later pull asks for an
                // offset beyond the end of the history.
                pageIndex++;
                List<ChatMessage> newList = queryMessages();
                if (newList.size() == 0) {
                    AppUtils.showToastWithDuration(ChatBoard_LY_Activity.this, "没有更多啦!", 500);
                }
                // Inserting at index 0 keeps the older page above the current rows, in time order.
                messageList.addAll(0, newList);
                // A full page leaves a remainder of 0: 12 loaded plus 12 older is 24 % 12 = 0; a
                // final partial page of 5 gives 17 % 12 = 5.
                int lastCount = messageList.size() % pageSize;
                refreshLayout.setRefreshing(false);
                chatAdapter.notifyDataSetChanged();

                // Read after the inserts, so the scroll below is an offset from this row, not an
                // exact anchor.
                int firstVisiableItem = layoutManager.findLastVisibleItemPosition();

                // With a full page it moves pageSize - 1 rows down (11 here); with a partial page
                // it moves lastCount - 1 (4 for 5 new rows).
                if (null != newList && newList.size() != 0) {
                    if (lastCount == 0) {
                        firstVisiableItem = firstVisiableItem + pageSize - 1;
                        chatListView.scrollToPosition(firstVisiableItem);
                    } else {
                        chatListView.scrollToPosition(firstVisiableItem + lastCount - 1);
                    }
                }

            }
        });

        // Catches the list getting shorter, for example when the soft keyboard opens with
        // adjustResize, and scrolls back to the newest message.
        chatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatListView.smoothScrollToPosition(messageList.size() + chatAdapter.getHeaderCount());
                        }
                    }, 1);
                }
            }
        });

        // Errors from registering with the message service are swallowed, so the screen still
        // opens; the listener is tried again on TAG_BIND_SOCKET.
        try {
            initMessageListener();
        } catch (Exception e) {

        }


        // Opening the chat resets this peer's counters the same way the Handler's what 2 branch
        // does, then asks other screens to refresh their counts.
        List<ChatToUserRecorder> chatToUserRecorderList = queryRecorders();
        if (null != chatToUserRecorderList && chatToUserRecorderList.size() > 0) {
            for (int i = 0; i <= chatToUserRecorderList.get(0).getNum(); i++) {
                chatToUserRecorderList.get(0).setNum(i);
                recorderDao.update(chatToUserRecorderList.get(0));
            }

            if (getUserInfo().getIs_vip()) {
                for (int i = 0; i <= chatToUserRecorderList.get(0).getNum(); i++) {
                    chatToUserRecorderList.get(0).setNew_num(i);
                    recorderDao.update(chatToUserRecorderList.get(0));
                }
            }
            EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
        }
    }

    /**
     * 初始化表情选择器
     */
    private void initEmotionPager() {

        // A single page holds the emoji fragment; scrolling is turned off, so the pager never
        // changes page.
        List<Fragment> emotionList = new ArrayList<Fragment>();
        emotionList.add(new Chat_HDFragment());
        FragmentListAdapter emotionAdapter = new FragmentListAdapter(getSupportFragmentManager(), emotionList);
        emojiconsPager.setAdapter(emotionAdapter);
        // Turns off swipe paging; the page limit and scroller tweak below then apply to this
        // single page.
        emojiconsPager.setNoScroll(true);                       //禁用滚动
        emojiconsPager.setOffscreenPageLimit(2);
        AppUtils2.fixViewPagerScroller(emojiconsPager);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch is more than 10 px
     * above the input bar's top; any other focus returns false.
     */
    private boolean isTouchOutsideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            inputLayout.getLocationInWindow(l);
            // The 10 px margin lets a tap just above the bar still count as a tap on it.
            int top = l[1] - 10;

            // Example: with the bar's top at y 1500, a touch at y 1480 counts as outside (below
            // 1490) and one at 1495 does not.
            if (event.getY() < top) {

                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    //监听是否显示表情界面,显示则关掉,不显示就开启
    @Event(R.id.chat_board_smiley)
    private void onEmotionToggleClick(View v) {
        // Makes sure the edit box is visible and focused before deciding, so the keyboard comes
        // back to it when the panel closes.
        showInputField();
        // A panel already showing is closed with the keyboard reopened; otherwise it opens,
        // animated only if the keyboard was up.
        if (emojiconsPager.isShown()) {
            closeEmotionPanel(true);
        } else {
            //如果键盘是显示着的,使用200毫秒动画,否则不用动画
            showEmotionPanel(Type.ScreenUtils.isKeyboardShowing(this));
        }
    }


    /*
     * 消息监听
     */
    private void initMessageListener() {

        // Its callbacks run on whatever thread the service calls onMessageArrived from;
        // onCompleted and onError do nothing.
        chatObserver = new rx.Observer<ChatMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ChatMessage chatMessage) {
                // Logs every arriving message before the filter below drops messages that belong
                // to other chats.
                LogUtils.logDebug("onNext", "onNext chatMessage=" + chatMessage.toString());

                // Keeps only messages sent by or addressed to the current peer, so a message about
                // a different chat changes nothing here.
                if (chatMessage.getFrom_uid() != null && chatMessage.getFrom_uid().equals(String.valueOf(toUid)) ||
                        chatMessage.getTo_uid() != null && chatMessage.getTo_uid().equals(String.valueOf(toUid))) {
                    // Marks every accepted message with game 1 before it is shown.
                    chatMessage.setGame(1);
                    messageList.add(chatMessage);
                    chatAdapter.notifyDataSetChanged();
                    // The target leaves out the header count, so with a header this scroll stops
                    // one row before the last message.
                    if (chatListView != null)
                        chatListView.smoothScrollToPosition(messageList.size());


                    // An is_repeat of "1" on a matching message opens the membership page.
                    String strTag = (chatMessage.getIs_repeat());

                    if (null != strTag && strTag.equals("1")) {
                        //弹出升级会员
                        navigateTo(My_HuiYuanActivity.class);
                    }
                }
            }
        };

        //收到消息后交给观察者在界面中添加聊天
        if (messageListener == null) {
            // Set only the first time, so removeListener in onDestroy gets the same instance that
            // was added.
            messageListener = new MessageService.ChatMessageListener() {
                @Override
                public void onMessageArrived(ChatMessage chatMessage, boolean isOnLine) {
                    chatObserver.onNext(chatMessage);
                }
            };
        }
        // Each call adds the listener to the binder again, as happens on TAG_BIND_SOCKET.
        serviceManager = MessageServiceHelper.getInstance();
        //向消息服务注册监听器
        serviceManager.getBinder().addListener(messageListener);

    }

    /**
     * Fixes the container at an exact height with weight 0, so it stops filling the space until
     * restoreEmotionWeight runs.
     */
    private void setEmotionPanelHeight(int panelHeight) {
        LinearLayout.LayoutParams params
                = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        params.height = panelHeight;
        params.weight = 0.0F;
    }


    //刷新聊天列表
    private void refreshChatList() {
        // Does nothing before initChatList has built the adapter.
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            if (chatListView != null) {
                // Waits 100 ms so the redraw is laid out before scrolling to the newest message.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.smoothScrollToPosition(messageList.size() + chatAdapter.getHeaderCount());
                    }
                }, 100);
            }
        }
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage() {
        // Text that is empty after trimming shows a toast and sends nothing.
        if (inputEdit != null && !TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            String content = inputEdit.getText().toString().trim();
            // Peer "0" is the feedback chat: text goes out as a feedback request instead of a
            // socket message.
            if (toUid.equals("0")) {
                //是问题反馈页,那么久发送文字反馈
                sendFeedback(true, content);//发送文字问题反馈
            } else {
                // Overwrites the shared currentMessage as type 1 (text), so the ids it came with
                // are reused for each send.
                currentMessage.setType(1);
                currentMessage.setContent(content);//输入的聊天内容 text
                serviceManager.getBinder().sendChatMessage(currentMessage);
                inputEdit.setText("");
            }
        } else
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
    }

    /**
     * Focusing the edit box here makes it the current focus, which dispatchTouchEvent checks.
     */
    private void showInputField() {
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
    }

    /**
     * 显示表情面板
     */

    private void showEmotionPanel(boolean isShowSpring) {
        // A 200 ms slide when swapping out a visible keyboard, no animation otherwise.
        if (isShowSpring)
            layoutTransition.setDuration(200);
        else
            layoutTransition.setDuration(0);
        // Takes the current keyboard height so the panel fills exactly the space the keyboard
        // used.
        emotionHeight = Type.ScreenUtils.getKeyboardHeight(ChatBoard_LY_Activity.this);
        LogUtils.logDebug("emotionHeight", "emotionHeight=" + String.valueOf(emotionHeight));
        Type.ScreenUtils.hideKeyboard(inputEdit);
        // The pager gets the keyboard height, while the container is set to getEmotionPanelHeight
        // below.
        emojiconsPager.getLayoutParams().height = emotionHeight;
        emojiconsPager.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);                //输入法 隐藏等
        // The container height is fixed with weight 0, so the list above does not grow into the
        // space the keyboard leaves.
        int emotionPanelHeight = Type.ScreenUtils.getEmotionPanelHeight(ChatBoard_LY_Activity.this);
        LogUtils.logDebug("emotionHeight", "lockHeight=" + String.valueOf(emotionPanelHeight));
        setEmotionPanelHeight(emotionPanelHeight);
    }


    /**
     * 停止录音
     */
    private void stopVoiceRecording() {
        // Stops the recorder before the timer so no tick lands after recording ends, then closes
        // the dialog.
        recorder.stop();
        cancelRecordTimer();
        voiceDialog.dismiss();
    }

    /*
     * 发送问题反馈
     */

    private void sendFeedback(final boolean isText, final String content) {                                     //发送文字反馈或者图片反馈,里面加了个判断isText为是文字还是图片
        // Sends text as "content" and an image path as "img" under the same request.
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        if (isText)
            params.put("content", content);
        else
            params.put("img", content);

        // On success the sent item is shown like a chat message, so the feedback screen looks the
        // same as a normal chat.
        new ApiRequest(ChatBoard_LY_Activity.this, "http://api.chatapp.example/feedback", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        //成功
                        inputEdit.setText("");//发送完毕后吧输入框设为空
                        // Built locally, addressed to "0" and sent from the user; the observer
                        // accepts it because to_uid matches peer "0".
                        ChatMessage message = new ChatMessage();
                        message.setTo_uid("0");
                        message.setFrom_uid(getUserInfo().getUid());
                        // The time is stored in seconds, matching the addtime order used by
                        // queryMessages.
                        message.setAddtime(System.currentTimeMillis() / 1000);
                        int type;
                        if (isText) {
                            type = 1;
                            message.setContent(content);
                        } else {
                            type = 2;
                            message.setContent(content);
                        }
                        message.setType(type);
                        // Stored first, so the entry is still there when the history is read
                        // again.
                        messageDao.insert(message);

                        // Calls the listener directly, so the message goes through the same
                        // observer path as a received one.
                        messageListener.onMessageArrived(message, false);
                        break;
                }

            }
        });
    }

    /*
    上传语音文件信息
     */
    private void uploadVoice(final String filePath) {
        // The loading dialog is dismissed on every exit: file error, upload failure or success.
        final Dialog loadingDialog = DialogHelper.showLoadingDialog(this, null, false);

        RequestParams params = new RequestParams();
        final File voiceFile = new File(filePath);
        params.put("ucode", getUserCode());
        // A missing file stops the upload here with a toast, and no request is sent.
        try {
            params.put("voice", voiceFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                loadingDialog.dismiss();
            } catch (Exception ex) {
            }
            AppUtils.showToast(ChatBoard_LY_Activity.this, "语音上传失败，请稍后再试！");
            return;
        }

        // Sends the recorded file; the reply's data field holds a JSON object whose "data" is the
        // stored file address.
        new ApiRequest(this, "http://api.chatapp.example/voice_add", params, false, null, null, true, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }

                // Any code other than 0 stops here with a toast; recordSeconds and the file are
                // then left as they are.
                if (msg.what != 0) {         //语音上传失败
                    AppUtils.showToast(ChatBoard_LY_Activity.this, "语音上传失败，请稍后再试！");
                    return;
                }
                Bundle bundle = msg.getData();
                LogUtils.logDebug("Udata", "data=" + bundle.toString());

                Gson gson = new Gson();
                // Two parsing steps: the bundle holds a JSON string, and Udata takes the address
                // from its "data" field.
                String dataStr = (String) bundle.get("data");
                Udata udata = gson.fromJson(dataStr, Udata.class);
                uploadedVoiceUrl = udata.getData();
                LogUtils.logDebug("voice_add", "url=" + uploadedVoiceUrl);
                //发送语音消息给对方
                currentMessage.setType(9);
                // The duration is added as a query value: a 12-second clip becomes
                // "<address>?time=12".
                uploadedVoiceUrl = uploadedVoiceUrl + "?time=" + recordSeconds;
                currentMessage.setContent(uploadedVoiceUrl);
                serviceManager.getBinder().sendChatMessage(currentMessage);
                // Cleared only after a successful send, so a failed upload keeps the old count.
                recordSeconds = 0;

                // The delete runs on a background thread, so file I/O stays off the callback
                // thread.
                if (voiceFile != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //删除本地语音文件
                            voiceFile.delete();
                        }
                    }).start();
                }
            }
        });
    }

    //socket绑定后重新注册监听
    @Subscriber(tag = "TAG_BIND_SOCKET")
    private void onBindSocketEvent(String tag) {
        // Registers again after the socket binds; errors are swallowed as in initChatList.
        try {
            initMessageListener();
        } catch (Exception e) {

        }
    }

    //拉黑后关闭当前聊天
    @Subscriber(tag = "TAG_LAHEIXIAOHUISHUJU")
    private void onClearDataEvent(final String toUid) {
        // Closes only when the event names this peer, so blocking someone else leaves this chat
        // open.
        if (this.toUid.equals(toUid)) {
            exitWithAnimation();
        }
    }

    /**
     * Delivered to every open chat screen; the foreground check below lets only the visible one
     * send the gift.
     */
    @Subscriber(tag = "TAG_LIWU_CHAT")           //礼物
    private void onGiftEvent(Gift gift) {
        // Sends the gift as a type 3 message whose content is the gift image.
        if (isResumed2) {                    //是否在最上层
            //通过socket 发送送礼物状态
            currentMessage.setType(3);//type 3为礼物  socket发送通知消息
            currentMessage.setContent(gift.getImg());//Content 为赠送的礼物图片
            serviceManager.getBinder().sendChatMessage(currentMessage);
        }

    }

    /**
     * After login refresh, coin state is reloaded and the list is rebuilt through the Handler.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")           //登陆刷新接口
    private void onLoginRefreshEvent(String tag) {
        GiftHelper.refreshCoinState(this);

        // The thread only sends what 2; the Handler's main-thread queue then does the database and
        // UI work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Posts the chosen game type for this peer; only the foreground chat sends it.
     */
    @Subscriber(tag = "TAG_SEND_YOUXI")           //游戏
    private void onGameSendEvent(final int gameType) {
        // The reply is only logged, and a success closes the emoji panel where the game was
        // picked.
        if (isResumed2) {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserCode());
            params.put("uid", toUid);
            params.put("type", gameType);
            new ApiRequest(this, "http://api.chatapp.example/games", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    switch (msg.what) {
                        case 0:
                            Bundle bundle = msg.getData();
                            String dataStr = bundle.getString("data");
                            LogUtils.logDebug("games", "data=" + dataStr);
                            closeEmotionPanel(false);
                            break;
                    }
                }
            });
        }
    }

    //头像
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")           //图片
    private void onAvatarSelectedEvent(final String imgPath) {
        // In the feedback chat the chosen image goes out as a feedback request even if the screen
        // is not in the foreground.
        if (toUid.equals("0")) {
            //问题反馈,发送图片问题反馈
            sendFeedback(false, imgPath);
        } else {
            // Otherwise the image is sent as a type 2 message with the path as content, only from
            // the foreground chat.
            if (isResumed2) {
                currentMessage.setType(2);//type 2为图片  socket发送通知消息
                currentMessage.setContent(imgPath);
                serviceManager.getBinder().sendChatMessage(currentMessage);
            }
        }

    }

    /*
     * 发送按钮监听
     */
    @Event(R.id.btn_send)
    private void onSendButtonClick(View v) {
        // Same path as the keyboard's send action set in initInputEdit.
        sendTextMessage();
    }


    /*
     *  聚焦输入框
     */
    @Event(R.id.chat_board_edit)
    private void onInputFocusClick(View v) {
        //转到输入字段并重新打开键盘。
        showInputField();
        // Reopens the keyboard in place of the panel; with no panel showing it only focuses the
        // box.
        closeEmotionPanel(true);
    }

    /*
     * 图片监听,非会员跳转会员页
     */
    @Event(R.id.ll_dedao)
    private void onRechargeClick(View v) {
        // Hides the keyboard and emoji panel and restores the container weight before the
        // permission flow starts.
        showInputField();
        Type.ScreenUtils.hideKeyboard(inputEdit);
        emojiconsPager.setVisibility(View.GONE);                    //表情界面隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        restoreEmotionWeight();
        // Non-members go to the membership page; members are asked for camera permission, and code
        // 11 then opens the image picker.
        if (!(getUserInfo().getIs_vip() || isSvip)) {
            //跳转会员
            navigateTo(My_HuiYuanActivity.class);
        } else {
            checkAndRequest(MatchState.cameraPermissions, 11);//图片选择 摄像头
        }
    }

    /*
    发送图片
    先收回表情和键盘,显示输入框,
    再校验摄像头权限。
     */
    @Event(R.id.ll_daoju)
    private void onPropButtonClick(View v) {
        // Same reset as the picture button, but with no membership check before asking for camera
        // permission.
        showInputField();
        Type.ScreenUtils.hideKeyboard(inputEdit);
        emojiconsPager.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        restoreEmotionWeight();
        checkAndRequest(MatchState.cameraPermissions, 11);
    }


    /**
     * 初始化编辑
     */
    public void initInputEdit() {
        // Must run before initChatList, which puts the saved draft into this field.
        inputEdit = (EmojiconEditText) findViewById(R.id.chat_board_edit);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);//指定回车键显示为发送键
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action, or on a hardware Enter key event when one is
                // given; anything else goes on to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendTextMessage();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Safe to call when no timer is running; onDestroy and stopVoiceRecording both depend on that.
     */
    public void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /*
     * 语音弹框
     */
    public void showVoiceRecordDialog() {
        // Starts the count from zero for the new recording and the 3-second minimum.
        recordSeconds = 0;

        voiceDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        // Back can cancel it, which stops recording through the cancel listener, but outside taps
        // cannot.
        voiceDialog.setCancelable(true);
        voiceDialog.setCanceledOnTouchOutside(false);
        voiceDialog.show();
        Window window = voiceDialog.getWindow();
        window.setContentView(R.layout.yinyuanshulayout);

        ImageView voiceEnd = (ImageView) window.findViewById(R.id.tv_voice_end);

        ImageView voiceDel = (ImageView) window.findViewById(R.id.tv_voice_del);
        ImageView voiceStatus = (ImageView) window.findViewById(R.id.iv_voice);
        // Loads the recording animation drawable into the status image.
        Glide.with(this).load(R.drawable.yuyinluzhia).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(voiceStatus);
        voiceTimeView = (TextView) window.findViewById(R.id.tv_voice_time);
        // Both the end button and the status image send the clip, but only after at least 3
        // seconds; before that they only show a toast.
        voiceEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recordSeconds counts whole ticks, so the first allowed send comes after the
                // third tick, about 3 s in.
                if (recordSeconds < 3) {
                    AppUtils.showToast(ChatBoard_LY_Activity.this, "语音时间太短");
                } else {
                    //停止录音
                    stopVoiceRecording();
                    //上传语音
                    uploadVoice(recordFilePath);

                }
            }
        });

        voiceStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordSeconds < 3) {
                    AppUtils.showToast(ChatBoard_LY_Activity.this, "语音时间太短");
                } else {
                    //停止录音
                    stopVoiceRecording();
                    //上传语音
                    uploadVoice(recordFilePath);

                }
            }
        });

        // Deletes the take: recording stops and the dialog closes with no upload.
        voiceDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoiceRecording();
            }
        });

        // Cancelling with Back also stops the recorder and timer.
        voiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopVoiceRecording();
            }
        });


        voiceTimeView.setText("00:00");

        // If the recorder cannot start, the dialog closes and no timer is set, so no ticks or
        // auto-upload follow.
        try {
            recorder.setFile(new File(recordFilePath));
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            voiceDialog.dismiss();
            return;
        }

        // The first tick comes after 1 s and then every 1 s; each tick raises recordSeconds and
        // sends what 0 to the Handler.
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                recordSeconds++;
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);//一秒后开始，一秒触发一次
    }

    /**
     * Weight 1 lets the container fill the space again after a fixed-height phase.
     */
    public void restoreEmotionWeight() {
        LinearLayout.LayoutParams params
                = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        params.weight = 1.0F;
    }

    /*
     * 选择表情
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Puts the picked emoji into the edit box; the backspace callback below removes from it.
        EmojiconsFragment.input(inputEdit, emojicon);  //添加表情到编辑
    }

    /*
     * 分发点击事件
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN outside the input bar closes the panel and hides the keyboard; the
        // event still goes to the normal dispatch.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && isTouchOutsideInput(getCurrentFocus(), event)) {
            closeEmotionPanel(false);
            //点击输入框以外的位置则隐藏键盘
            Type.ScreenUtils.hideKeyboard(inputEdit);
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * The request code tells which button asked: 11 picture, 32 record voice, 33 ask the peer for
     * voice.
     */
    @Override
    public void onPermissionGranted(int type) {
        super.onPermissionGranted(type);
        switch (type) {
            // Scrolls to the newest row, counting the header, then opens the default image picker.
            case 11:
                chatListView.smoothScrollToPosition(messageList.size() + chatAdapter.getHeaderCount());
                openImagePickerDefault();
                break;
            // Clears the emoji panel and keyboard before the recording dialog opens.
            case 32:
                closeEmotionPanel(false);
                Type.ScreenUtils.hideKeyboard(inputEdit);
                showVoiceRecordDialog();
                break;
            // Sends a voice request for this peer; the data status in the reply decides the next
            // step.
            case 33:
                RequestParams params = new RequestParams();
                params.put("ucode", getUserCode());
                params.put("uid", toUid);
                new ApiRequest(ChatBoard_LY_Activity.this, "http://api.chatapp.example/requestVoice", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        switch (msg.what) {
                            case 0:
                                Bundle bundle = msg.getData();
                                String status = bundle.getString("data");
                                // "1" opens the membership page, "2" opens it with extra "svip" =
                                // "11", and "3" or "4" show the server message; other values do
                                // nothing.
                                switch (status) {
                                    case "1":
                                        navigateTo(My_HuiYuanActivity.class);
                                        break;
                                    case "2":
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("svip", "11");
                                        navigateWithBundle(My_HuiYuanActivity.class, bundle2);
                                        break;
                                    case "3":
                                        AppUtils.showToast(ChatBoard_LY_Activity.this, bundle.getString("msg"));
                                        break;
                                    case "4":
                                        LogUtils.logDebug("findNexus", "list=4444444444444444444444444444444");
                                        AppUtils.showToast(ChatBoard_LY_Activity.this, bundle.getString("msg"));
                                        break;
                                }
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * initInputEdit must run before initChatList, and initChatList before the toUid checks and the
     * greeting below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These global flags are set on entry; onDestroy turns the sound flag off again.
        MatchState.isMatched = true;
        emojiTitle.setText("聊天");
        pickMode = 2;
        MatchState.isSoundEnabled = true;
        //初始化输入框
        initInputEdit();
        //加载聊天列表并注册监听器
        initChatList();
        //初始化表情选择器
        initEmotionPager();
        //初始化布局动画
        setupLayoutAnimations();


        //右上角跳转个人详情

        if (toUid.equals("0") || toUid.equals("")) {
            // Peer "0" or an empty id is the feedback screen: the image view is shown and the
            // action buttons are hidden.
            chatImageView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);

        } else {
            // For a real peer, the top-right icon opens that user's detail screen with the peer
            // id.
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.mipmap.personal_jump);
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatBoard_LY_Activity.this, Detial_Self_Activity.class);
                    intent.putExtra("uid", toUid);
                    ChatBoard_LY_Activity.this.startActivity(intent);
                    ChatBoard_LY_Activity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
        // Loads the gift list early so the gift button can open the dialog at once.
        GiftHelper.loadGiftList(this, 1, toUid, 2);

        // Reconnects the socket only if the service binder already exists.
        MessageService.MessageBinder binder = MessageServiceHelper.getInstance().getBinder();
        if (binder != null) {
            binder.reconnectSocket();
        }
        //自动发送打招呼消息
        Intent intent = getIntent();
        if (intent != null) {
            // The "faxiaoxi" extra sends a fixed greeting text through the shared currentMessage
            // as soon as the screen opens.
            if (intent.hasExtra("faxiaoxi")) {
                currentMessage.setContent("你好，陌生人，我们随便聊聊吧");
                currentMessage.setType(1);
                serviceManager.getBinder().sendChatMessage(currentMessage);
            }
        }
    }

    /**
     * Work after super.onDestroy: the info request is sent with type 2, sound is turned off, the
     * draft is saved and the listener is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //刷新当前好友信息状态
        requestChatInfo(2);

        MatchState.isSoundEnabled = false;
        SessionState.getInstance().setName("001");
        // Saves the draft under the same key that initChatList reads, so it comes back next time.
        PreferenceUtils.put(this, getUserInfo().getUid() + "_" + toUid, inputEdit.getText().toString());
        VoicePlayer.pause();
        VoicePlayer.release();
        cancelRecordTimer();
        // Drops pending tick messages so no stale timer update or auto-upload runs after the
        // screen closes.
        handler.removeMessages(0);
        recorder.stop();
        // Removes the same listener instance that initMessageListener added, so this closed screen
        // gets no more messages.
        if (serviceManager != null && serviceManager.getBinder() != null) {
            serviceManager.getBinder().removeListener(messageListener);
        }
    }

    /**
     * Deletes the last character or emoji from the edit box.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(inputEdit);
    }


    /**
     * 后台运行
     */
    @Override
    protected void onPause() {
        super.onPause();
        // From here on gift, image and game events are ignored until onResume.
        isResumed2 = false;
        VoicePlayer.pause();
    }

    /**
     * 回到软件
     */

    @Override
    protected void onResume() {
        super.onResume();
        //刷新当前好友信息状态
        isResumed2 = true;
        // Each return to the screen asks for chat info again, which updates the SVIP flag and the
        // list header.
        requestChatInfo(1);
    }
}
