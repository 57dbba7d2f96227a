/*
 * Runs a one-to-one chat screen with a matched partner. It loads the newest page of stored
 * messages between the current user and the partner into a RecyclerView, then appends live
 * messages that the message service binder pushes through a registered listener. Every outgoing
 * text, voice, gift, avatar-selection or game action reuses one ChatMessage template taken from
 * the launching intent: it changes that template's type and content and hands it to the binder.
 * The input area switches between the soft keyboard and a fixed-height emoji panel by changing
 * layout weights and the window's soft-input mode. EventBus subscribers, most of them gated on
 * whether the screen is in the foreground, trigger sends, refreshes and exits.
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
import com.belbetro.moshengren.entity.TieZi;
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

import io.github.rockerhieu.emojicon.EmojiconEditText;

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

@ContentView(R.layout.activity_chat_pipei)
public class ChatBoard_PiPei_Activity extends BaseActivity {
    /**
     * What-code that makes uiHandler reset the partner's counter row and re-notify the list;
     * onLoginRefresh sends it from a background thread.
     */
    private static final int CMD_SHUAXINXIAOXI = 2;
    /**
     * What-code the recording timer sends every second; the handler redraws the elapsed-time label
     * and ends the recording at 59 seconds.
     */
    private static final int CMD_TIMER = 0;
    @ViewInject(R.id.ll_button)
    LinearLayout buttonLayout;
    @ViewInject(R.id.chat_image1)
    ImageView chatImage;
    @ViewInject(R.id.content_lay)
    CoordinatorLayout contentLayout;
    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojiconsContainer;
    /**
     * Looked up by hand in onCreate rather than injected. It must exist before initChatData runs,
     * because initChatData writes the saved draft text into it.
     */
    EmojiconEditText chatEdit;
    @ViewInject(R.id.chat_board_inputlayout)
    private LinearLayout inputLayout;
    @ViewInject(R.id.chat_listview)
    RecyclerView chatListView;
    @ViewInject(R.id.emojicons_layout)
    NoScrollViewPager emojiconsPager;
    /**
     * Set in registerMessageListener. Every send path calls getBinder() on it, so sending depends
     * on registration having succeeded at least once.
     */
    private MessageServiceHelper chatManager;
    private String chatUid;
    private MessageService.ChatMessageListener messageListener;
    /**
     * Binder the listener was last added to. registerMessageListener compares the current binder
     * against it so the same binder never gets a second listener, and onDestroy removes the
     * listener from it.
     */
    private MessageService.MessageBinder registeredBinder;
    private ChatAdapter chatAdapter;
    /**
     * Outgoing template read from the "obj_send" intent extra. Each send path overwrites its type,
     * its content and sometimes its index before passing it to the binder. It is only set when the
     * activity was started with that extra.
     */
    private ChatMessage draftMessage;
    private rx.Observer<ChatMessage> messageSubscriber;
    private ChatMessageDao chatMessageDao;
    private ChatToUserRecorderDao chatRecorderDao;
    /**
     * Keyboard height in pixels, measured in showEmojiPanel. It is still 0 when
     * setupLayoutAnimations runs in onCreate, so the appearing animator ends at translationY 0.
     */
    private int keyboardHeight;
    LinearLayoutManager layoutManager;
    private List<ChatMessage> messages = new ArrayList();
    /**
     * With pageIndex 1 and pageSize 12, queryChatMessages uses LIMIT 0,12, which selects the
     * twelve newest messages.
     */
    private int pageIndex = 1;
    private int pageSize = 12;
    private final LayoutTransition layoutTransition = new LayoutTransition();
    /**
     * True between onResume and onPause. The EventBus handlers that send messages check it, so
     * only the visible board reacts to those events.
     */
    boolean inForeground = false;
    TieZi partnerInfo = new TieZi();
    /**
     * Lets the mode-2 callback in fetchChatInfo scroll to the bottom only once; it is cleared on
     * first use.
     */
    boolean firstLoad = true;
    /**
     * Set from the partner-info response in fetchChatInfo(1). Combined with the user's own VIP
     * flag, it unlocks the gift button and the VIP voice button.
     */
    boolean isSvip = false;
    private AlertDialog recordDialog;
    /**
     * Elapsed recording time in whole seconds. The timer thread increments it; the main thread
     * reads it for the label, for the 3-second minimum and for the time query appended to the
     * voice URL.
     */
    int recordSeconds = 0;
    /**
     * Created while the activity is constructed on the main thread. Messages sent from the timer
     * thread or from worker threads are therefore handled on the thread that owns the views.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_TIMER:
                    // formatDuration is inherited; the label shows recordSeconds, and the dialog
                    // starts it at "00:00".
                    timerText.setText(formatDuration(recordSeconds));
                    // Reached on the 59th tick, about 59 seconds after recording starts. The timer
                    // is cancelled first so no further ticks arrive, then the file is stopped and
                    // uploaded without any user action.
                    if (recordSeconds == 59) {
                        if (recordTimer != null) {
                            recordTimer.cancel();
                            recordTimer = null;
                        }
                        stopRecording();
                        uploadVoice(recordFilePath);
                        return;
                    }
                    return;
                case CMD_SHUAXINXIAOXI:
                    LogUtils.logDebug("shuaxin", "shuaxin0000000000000000000000000");
                    // Newest counter row for this partner; only its first element is used.
                    List<ChatToUserRecorder> ListC = queryChatRecorders();
                    if (ListC != null && ListC.size() > 0) {
                        // The loop bound re-reads getNum() after the first pass has already set
                        // num to 0. For a stored count of 0 or more the loop therefore runs once:
                        // a num of 5 becomes 0 with a single update. The VIP loop below does the
                        // same to new_num.
                        for (int i = 0; i <= ListC.get(0).getNum(); i++) {
                            ListC.get(0).setNum(i);
                            chatRecorderDao.update(ListC.get(0));
                        }
                        if (getUserInfo().getIs_vip()) {
                            for (int i2 = 0; i2 <= ListC.get(0).getNum(); i2++) {
                                ListC.get(0).setNew_num(i2);
                                chatRecorderDao.update(ListC.get(0));
                            }
                        }
                        // Tag-only event with an empty payload, posted after the counters are
                        // reset.
                        EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
                    }
                    // Only re-notifies the adapter and scrolls; messages are not re-read from the
                    // database here.
                    refreshChatList();
                    return;
                default:
                    return;
            }
        }
    };
    private TextView timerText;
    Timer recordTimer;
    /**
     * Fixed path on external storage. Each recording overwrites the same file, and uploadVoice
     * deletes it after a successful upload.
     */
    String recordFilePath = Environment.getExternalStorageDirectory() + "/chat.mp3";
    private MP3Recorder recorder = new MP3Recorder();
    /**
     * Uploaded voice URL; after upload it also carries the "?time=" suffix.
     */
    String voiceUrl;

    private void setupLayoutAnimations() {
        // Replaces the transition's APPEARING (2) and DISAPPEARING (3) animators. A child that
        // appears in the content layout slides up from the bottom of the screen, and a removed
        // child slides back down. On a 1920-pixel-tall screen with keyboardHeight 0, appearing
        // animates translationY from 1920 to 0. Durations are copied from the transition's
        // defaults at setup time.
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(null, "translationY", new float[]{(float) Type.ScreenUtils.getScreenHeight(this), (float) keyboardHeight}).setDuration(this.layoutTransition.getDuration(2));
        this.layoutTransition.setAnimator(2, appearAnimator);
        ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(null, "translationY", new float[]{(float) keyboardHeight, (float) Type.ScreenUtils.getScreenHeight(this)}).setDuration(this.layoutTransition.getDuration(3));
        this.layoutTransition.setAnimator(3, disappearAnimator);
        this.contentLayout.setLayoutTransition(this.layoutTransition);
    }

    private List<ChatToUserRecorder> queryChatRecorders() {
        // Counter row for this partner and the current user, newest addtime first. Callers read
        // only the first row.
        return this.chatRecorderDao.rawQuery("SELECT * FROM t_chatToUserRecorder WHERE chat_to_uid = ? AND belong_uid = ? ORDER BY addtime desc", new String[]{this.chatUid, getUserInfo().getUid()});
    }

    private List<ChatMessage> queryChatMessages() {
        // The inner union gathers both directions of the conversation, sorts newest first and cuts
        // one page. The outer query re-sorts that page oldest first for display. For example,
        // pageIndex 2 would give LIMIT 12,12.
        return this.chatMessageDao.rawQuery("select * from (select * from (select * from t_chatMessage where from_uid = ? and to_uid = ? union select * from t_chatMessage where to_uid = ? and from_uid = ? ) order by addtime desc LIMIT " + ((this.pageIndex - 1) * this.pageSize) + "," + this.pageSize + ")order by addtime asc", new String[]{this.userInfo.getUid(), "" + this.chatUid, this.userInfo.getUid(), "" + this.chatUid});
    }

    private void hideEmojiPanel(boolean showKeyboard) {
        // Does nothing while the emoji pager is hidden.
        if (this.emojiconsPager.isShown()) {
            // Before the keyboard opens, the container's height is pinned to the pager's top and
            // its weight dropped to 0, so the layout holds its height while the keyboard appears.
            // After 200 ms restoreInputWeight hands the weight back. Mode 16 is
            // SOFT_INPUT_ADJUST_RESIZE.
            if (showKeyboard) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.emojiconsContainer.getLayoutParams();
                params.height = this.emojiconsPager.getTop();
                params.weight = 0.0F;
                this.emojiconsPager.setVisibility(View.GONE);
                getWindow().setSoftInputMode(16);
                Type.ScreenUtils.showKeyboard(this.chatEdit);
                this.chatEdit.postDelayed(new Runnable() {
                    public void run() {
                        ChatBoard_PiPei_Activity.this.restoreInputWeight();
                    }
                }, 200);
                return;
            }
            // Without the keyboard, the pager is hidden and the weight restored immediately.
            this.emojiconsPager.setVisibility(View.GONE);
            getWindow().setSoftInputMode(16);
            restoreInputWeight();
        }
    }

    private void initChatData() {
        this.chatMessageDao = new ChatMessageDao(this);
        this.chatRecorderDao = new ChatToUserRecorderDao(this);
        Intent intent = getIntent();
        // Without this extra, chatUid, draftMessage and partnerInfo stay unset, and only the
        // message query and list setup below run.
        if (intent != null && intent.hasExtra("obj_send")) {
            this.draftMessage = (ChatMessage) intent.getSerializableExtra("obj_send");
            this.emojiTitle.setText(this.draftMessage.getName());
            // Chooses the partner's side. If the current user is the receiver, the partner is the
            // sender, and the avatar and name come from the uid_* fields; otherwise they come from
            // the touid_* fields.
            if (getUserInfo().getUid().equals(this.draftMessage.getTo_uid())) {
                this.chatUid = this.draftMessage.getFrom_uid();
                this.partnerInfo.setHead_img(this.draftMessage.getUid_logo());
                this.partnerInfo.setName(this.draftMessage.getUid_name());
            } else {
                this.chatUid = this.draftMessage.getTo_uid();
                this.partnerInfo.setHead_img(this.draftMessage.getTouid_logo());
                this.partnerInfo.setName(this.draftMessage.getTouid_name());
            }
            this.partnerInfo.setLikeStatus(this.draftMessage.getLikeStatus());
            this.partnerInfo.setUid(this.chatUid);
            this.partnerInfo.setSex(this.draftMessage.getSex());
            SessionState.getInstance().setName(this.chatUid);
            // Restores the draft that onDestroy saved under the key "<ownUid>_<partnerUid>".
            Object preference = PreferenceUtils.getPreference(this, getUserInfo().getUid() + "_" + this.chatUid, "");
            if (preference != null) {
                this.chatEdit.setText(preference.toString());
            }
        }
        this.messages = queryChatMessages();
        this.chatAdapter = new ChatAdapter(this, this.messages, getUserInfo());
        this.layoutManager = new LinearLayoutManager(this);
        // Scrolls only when there are more than five messages. The target position adds the
        // adapter's header count, so the last message is still reached when a header is shown.
        if (this.messages.size() > 5) {
            this.chatListView.postDelayed(new Runnable() {
                public void run() {
                    ChatBoard_PiPei_Activity.this.chatListView.smoothScrollToPosition(ChatBoard_PiPei_Activity.this.messages.size() + ChatBoard_PiPei_Activity.this.chatAdapter.getHeaderCount());
                }
            }, 1);
        }
                this.chatListView.setHasFixedSize(true);
                this.chatListView.setLayoutManager(this.layoutManager);
                this.chatListView.setAdapter(this.chatAdapter);
                this.chatListView.setItemAnimator(null);
        // When the list's bottom edge moves up, as when the keyboard opens, this scrolls back to
        // the newest message. The 1 ms post lets the new layout settle first.
        this.chatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    ChatBoard_PiPei_Activity.this.chatListView.postDelayed(new Runnable() {
                        public void run() {
                            ChatBoard_PiPei_Activity.this.chatListView.smoothScrollToPosition(ChatBoard_PiPei_Activity.this.messages.size() + ChatBoard_PiPei_Activity.this.chatAdapter.getHeaderCount());
                        }
                    }, 1);
                }
            }
        });
        // Failures here, such as a binder that is not yet bound, are swallowed;
        // onBindSocketSuccess retries registration when the socket reports binding.
        try {
            registerMessageListener();
        } catch (Exception e) {
        }
        // Same counter reset as the CMD_SHUAXINXIAOXI branch of uiHandler, run once when the board
        // opens.
        List<ChatToUserRecorder> ListC = queryChatRecorders();
        if (ListC != null && ListC.size() > 0) {
            for (int i = 0; i <= ListC.get(0).getNum(); i++) {
                ListC.get(0).setNum(i);
                this.chatRecorderDao.update(ListC.get(0));
            }
            if (getUserInfo().getIs_vip()) {
                for (int i2 = 0; i2 <= ListC.get(0).getNum(); i2++) {
                    ListC.get(0).setNew_num(i2);
                    this.chatRecorderDao.update(ListC.get(0));
                }
            }
            EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
        }
    }

    private void setupEmojiPager() {
        // A single fragment page with scrolling disabled; the pager is only shown or hidden, never
        // swiped.
        List<Fragment> fragments = new ArrayList();
        fragments.add(new Chat_HDFragment());
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        this.emojiconsPager.setAdapter(adapter);
        this.emojiconsPager.setNoScroll(true);
        this.emojiconsPager.setOffscreenPageLimit(2);
        AppUtils2.fixViewPagerScroller(this.emojiconsPager);
    }

    private boolean isTouchOutsideInput(View v, MotionEvent event) {
        // Only counts as outside while an EditText has focus. Both values are window coordinates:
        // with the input layout's top at y=1500, a touch at y=1489 counts as outside, while
        // touches at y=1490 or lower on the screen do not.
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        int[] l = {0, 0};
        this.inputLayout.getLocationInWindow(l);
        if (event.getY() < ((float) (l[1] - 10))) {
            return true;
        }
        return false;
    }

    /**
     * 表情图标
     * */
    @Event(R.id.board_emojiButton)
    private void onEmojiToggleClick(View v) {
        // Focuses the edit box first, then toggles. An open panel gives way to the keyboard;
        // otherwise the panel opens, animated only if the keyboard was showing.
        focusInput();
        if (this.emojiconsPager.isShown()) {
            hideEmojiPanel(true);
        } else {
            showEmojiPanel(Type.ScreenUtils.isKeyboardShowing(this));
        }
    }

    /**
     * 发送语音
     * */
    @Event(R.id.id_recorder_button)
    private void onVoiceRequestClick(View v) {
        // Request code 35 is handled in onPermissionGranted, which sends a request for this
        // partner and acts on the returned code.
        checkAndRequest(MatchState.audioPermissions, 35);
    }

    private void registerMessageListener() {
        MessageService.MessageBinder currentBinder = MessageServiceHelper.getInstance().getBinder();
        // Returns early when the current binder already holds this screen's listener. A different
        // binder instance gets a freshly built listener.
        if (currentBinder != null && currentBinder == this.registeredBinder) {
            return;
        }
        // Only onNext does any work. The service listener below forwards every message to it,
        // offline or live alike.
        this.messageSubscriber = new rx.Observer<ChatMessage>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ChatMessage message) {
                LogUtils.logDebug("MessageService", "收到了新消息=" + message.toString());
                // Keeps a message only when its sender or receiver is this partner. Messages for
                // other conversations, or with both fields null, are dropped.
                if ((message.getFrom_uid() == null || !message.getFrom_uid().equals(String.valueOf(ChatBoard_PiPei_Activity.this.chatUid))) && (message.getTo_uid() == null || !message.getTo_uid().equals(String.valueOf(ChatBoard_PiPei_Activity.this.chatUid)))) {
                    return;
                }
                message.setGame(1);
                ChatBoard_PiPei_Activity.this.messages.add(message);
                ChatBoard_PiPei_Activity.this.chatAdapter.notifyDataSetChanged();
                if (ChatBoard_PiPei_Activity.this.chatListView != null) {
                    // The scroll target here is messages.size() without the header count.
                    ChatBoard_PiPei_Activity.this.chatListView.smoothScrollToPosition(ChatBoard_PiPei_Activity.this.messages.size());
                }
                String isRepeat = message.getIs_repeat();
                // An is_repeat value of "1" opens My_HuiYuanActivity after the message has been
                // added.
                if (isRepeat != null && isRepeat.equals("1")) {
                    ChatBoard_PiPei_Activity.this.navigateTo(My_HuiYuanActivity.class);
                }
            }
        };
        this.messageListener = new MessageService.ChatMessageListener() {
            @Override
            public void onMessageArrived(ChatMessage paramChatMessage, boolean isOffline) {
                ChatBoard_PiPei_Activity.this.messageSubscriber.onNext(paramChatMessage);
            }
        };
        this.chatManager = MessageServiceHelper.getInstance();
        // Throws if no binder is available yet; both callers catch this.
        this.chatManager.getBinder().addListener(this.messageListener);
        // Recorded only after addListener succeeds, so a failed attempt is repeated on the next
        // call.
        this.registeredBinder = this.chatManager.getBinder();
    }

    private void setEmojiPanelHeight(int panelHeight) {
        // Only mutates the LayoutParams and does not request a layout itself. It relies on the
        // layout pass scheduled by the visibility change made just before in showEmojiPanel.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.emojiconsContainer.getLayoutParams();
        params.height = panelHeight;
        params.weight = 0.0F;
    }

    private void refreshChatList() {
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();
            if (this.chatListView != null) {
                // The 100 ms delay lets the adapter change lay out before the scroll.
                this.uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        ChatBoard_PiPei_Activity.this.chatListView.smoothScrollToPosition(ChatBoard_PiPei_Activity.this.messages.size() + ChatBoard_PiPei_Activity.this.chatAdapter.getHeaderCount());
                    }
                }, 100);
            }
        }
    }

    /**
     * 发送信息
     * */
    @Event(R.id.send_message_iv)
    private void onSendClick(View v) {
        sendTextMessage();
    }

    private void sendTextMessage() {
        // Text that is empty or only whitespace shows a short toast (0 is LENGTH_SHORT), and
        // nothing is sent.
        if (this.chatEdit == null || TextUtils.isEmpty(this.chatEdit.getText().toString().trim())) {
            Toast.makeText(this, "内容不能为空", 0).show();
            return;
        }
        // Type 1 with the trimmed text; the shared template loses whatever type and content the
        // previous send gave it.
        this.draftMessage.setType(1);
        this.draftMessage.setContent(this.chatEdit.getText().toString().trim());
        this.chatManager.getBinder().sendChatMessage(this.draftMessage);
        // The list is not updated here; it grows only through the message listener.
        this.chatEdit.setText("");
    }

    private void focusInput() {
        this.chatEdit.setVisibility(View.VISIBLE);
        this.chatEdit.requestFocus();
    }

    /**
     * 输入框
     **/
    @Event(R.id.inputButton)
    private void onInputAreaClick(View v) {
        // Switches from the emoji panel back to the keyboard.
        focusInput();
        hideEmojiPanel(true);
    }

    private void showEmojiPanel(boolean animate) {
        // 200 ms when the keyboard was visible, so the panel animates into its place; 0 otherwise.
        this.layoutTransition.setDuration(animate ? 200 : 0);
        this.keyboardHeight = Type.ScreenUtils.getKeyboardHeight(this);
        Type.ScreenUtils.hideKeyboard(this.chatEdit);
        // The pager is sized to the measured keyboard height so the panel takes the keyboard's
        // space. Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard closed while
        // the panel is showing.
        this.emojiconsPager.getLayoutParams().height = this.keyboardHeight;
        this.emojiconsPager.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(3);
        setEmojiPanelHeight(Type.ScreenUtils.getEmotionPanelHeight(this));
    }

    @Event(R.id.board_giftButton)
    private void onGiftButtonClick(View v) {
        // Closes the keyboard and panel and restores the input weight. It then requests code 12,
        // which opens the image picker once granted, or opens My_HuiYuanActivity when neither VIP
        // flag is set.
        focusInput();
        Type.ScreenUtils.hideKeyboard(this.chatEdit);
        this.emojiconsPager.setVisibility(View.GONE);
        getWindow().setSoftInputMode(16);
        restoreInputWeight();
        if (getUserInfo().getIs_vip() || this.isSvip) {
            checkAndRequest(MatchState.cameraPermissions, 12);
        } else {
            navigateTo(My_HuiYuanActivity.class);
        }
    }

    @Event(R.id.send_presentEmoji_iv)
    private void onPresetGiftClick(View v) {
        // Same reset as the gift button, but requests code 12 with no VIP check.
        focusInput();
        Type.ScreenUtils.hideKeyboard(this.chatEdit);
        this.emojiconsPager.setVisibility(View.GONE);
        getWindow().setSoftInputMode(16);
        restoreInputWeight();
        checkAndRequest(MatchState.cameraPermissions, 12);
    }

    /**
     * 语音发送标识
     * */
    @Event(R.id.send_yuyin_vip_iv)
    private void onVipVoiceClick(View v) {
        // Code 34 starts voice recording once granted. Without either VIP flag, My_HuiYuanActivity
        // opens instead.
        if (getUserInfo().getIs_vip() || this.isSvip) {
            checkAndRequest(MatchState.audioPermissions, 34);
        } else {
            navigateTo(My_HuiYuanActivity.class);
        }
    }

    /**
     * 赠送礼物
     * */
    @Event(R.id.multi_choice_iv)
    private void onSharePartnerClick(View v) {
        hideEmojiPanel(false);
        // The gift list is loaded on demand when the cache is empty; otherwise the dialog opens
        // straight from the cached list. Either way the list then scrolls to the bottom.
        if (GiftHelper.getGiftList() == null || GiftHelper.getGiftList().size() <= 0) {
            GiftHelper.loadGiftList(this, 2, this.chatUid,2);
        } else {
            GiftHelper.showGiftDialog(this, this.chatUid,2);
        }
        this.chatListView.smoothScrollToPosition(this.messages.size() + this.chatAdapter.getHeaderCount());
    }

    /**
     * 获取对方信息
     */
    private void fetchChatInfo(final int mode) {
        // Mode 1 sends type "1" and parses the partner info; mode 2 sends type "0" and only drives
        // the first-load scroll; any other mode sends no type.
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        params.put("uid", chatUid);
        if (mode == 1) {
            params.put("type", "1");
        } else if (mode == 2) {
            params.put("type", "0");
        }
        new ApiRequest(this,
                "http://api.matchchat.example/infoTag",
                params, false, null, null, false, false,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // A nonzero what marks a failed request, which is ignored.
                        if (msg.what != 0) return;
                        if (mode == 1) {
                            String ret = msg.getData().getString("data");
                            if (ret != null && !ret.equals("") && !ret.equals("[]")) {
                                final Chat chat = new Gson().fromJson(ret, new TypeToken<Chat>() {
                                }.getType());
                                // Only an is_svip of exactly "1" sets the flag; null or any other
                                // value clears it.
                                isSvip = chat.getIs_svip() != null && chat.getIs_svip().equals("1");
                                int tag = -1;
                                // Type "2" installs the Chat object as the list header and "3"
                                // removes it. Type "1" and any other value leave the header
                                // unchanged. Header changes are posted through uiHandler so the
                                // adapter is touched on the main thread.
                                switch (chat.getType()) {
                                    case "1":
                                        tag = 0;
                                        break;
                                    case "2":
                                        tag = 1;
                                        break;
                                    case "3":
                                        tag = 2;
                                        break;
                                }
                                switch (tag) {
                                    case 0:
                                        break;
                                    case 1:
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatAdapter.setHeader(chat);
                                            }
                                        });
                                        break;
                                    case 2:
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatAdapter.removeHeader();
                                            }
                                        });
                                        break;
                                }
                            }
                        } else {
                            // Scrolls only on the first mode-2 reply, then clears the flag.
                            if (firstLoad) {
                                firstLoad = false;
                                chatListView.postDelayed(new Runnable() {
                                    public void run() {
                                        chatListView.smoothScrollToPosition(messages.size() + chatAdapter.getHeaderCount());
                                    }
                                }, 1);
                            }
                        }
                    }
                });
    }

    public void cancelTimer() {
        // A second call finds recordTimer null and does nothing, so this can run from several stop
        // paths.
        if (this.recordTimer != null) {
            this.recordTimer.cancel();
            this.recordTimer = null;
        }
    }

    public void startRecording() {
        // Resets the counter and shows a dialog that cannot be dismissed by an outside touch. Back
        // still cancels it, which stops the recording without uploading.
        this.recordSeconds = 0;
        this.recordDialog = new AlertDialog.Builder(this,R.style.CustomDialog).create();
        this.recordDialog.setCancelable(true);
        this.recordDialog.setCanceledOnTouchOutside(false);
        this.recordDialog.show();
        Window window = this.recordDialog.getWindow();
        window.setContentView(R.layout.yinyuanshulayout);
        ImageView rateText = (ImageView) window.findViewById(R.id.tv_voice_end);
        ImageView deleteButton = (ImageView) window.findViewById(R.id.tv_voice_del);
        ImageView iv_voice = (ImageView) window.findViewById(R.id.iv_voice);
        // Loads the recording animation drawable through Glide with the RESOURCE disk cache
        // strategy.
        Glide.with(this).load(Integer.valueOf(R.drawable.yuyinluzhia)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv_voice);
        this.timerText = (TextView) window.findViewById(R.id.tv_voice_time);
        final ImageView finalIv_voice = iv_voice;
        rateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Under 3 seconds, a toast is shown and recording continues. At 3 seconds or more,
                // the recording stops and the file is uploaded.
                if (ChatBoard_PiPei_Activity.this.recordSeconds < 3) {
                    AppUtils.showToast(ChatBoard_PiPei_Activity.this, "语音时间太短");
                    return;
                }
                ChatBoard_PiPei_Activity.this.stopRecording();
                ChatBoard_PiPei_Activity.this.uploadVoice(ChatBoard_PiPei_Activity.this.recordFilePath);
            }
        });
        // The animation image ends the recording exactly like the end button.
        finalIv_voice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChatBoard_PiPei_Activity.this.recordSeconds < 3) {
                    AppUtils.showToast(ChatBoard_PiPei_Activity.this, "语音时间太短");
                    return;
                }
                ChatBoard_PiPei_Activity.this.stopRecording();
                ChatBoard_PiPei_Activity.this.uploadVoice(ChatBoard_PiPei_Activity.this.recordFilePath);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops without uploading; the file stays until the next recording overwrites it.
                ChatBoard_PiPei_Activity.this.stopRecording();
            }
        });
        this.recordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatBoard_PiPei_Activity.this.stopRecording();
            }
        });
        this.timerText.setText("00:00");
        // If the recorder fails to start, the dialog closes and the method returns before the
        // timer exists, so no ticks are sent.
        try {
            this.recorder.setFile(new File(this.recordFilePath));
            this.recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            this.recordDialog.dismiss();
            return;
        }
        // The first tick comes after 1 s and then one every second. The timer thread increments
        // the counter and sends CMD_TIMER (0) to uiHandler.
        this.recordTimer = new Timer();
        this.recordTimer.schedule(new TimerTask() {
                                      public void run() {
                                          ChatBoard_PiPei_Activity.this.recordSeconds++;
                                          ChatBoard_PiPei_Activity.this.uiHandler.sendEmptyMessage(0);
                                      }
                                  }, 1000, 1000);
    }

    private void stopRecording() {
        // Needs recordDialog to have been created by startRecording. The recorder is stopped
        // before the timer is cancelled and the dialog dismissed.
        this.recorder.stop();
        cancelTimer();
        this.recordDialog.dismiss();
    }

    private void uploadVoice(String filePath) {
        // The loading dialog is dismissed in the callback, and any exception from that dismissal
        // is ignored.
        final Dialog loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        final File voiceFile = new File(filePath);
        params.put("ucode", getUserCode());
        try {
            // If the file cannot be found, only a stack trace is printed, and the request goes out
            // without the voice part.
            params.put("voice", voiceFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        new ApiRequest(this, "http://api.matchchat.example/voice_add", params, false, null, null, true, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                // Any failure shows a toast and sends nothing.
                if (msg.what != 0) {
                    AppUtils.showToast(ChatBoard_PiPei_Activity.this, "语音上传失败，请稍后再试！");
                    return;
                }
                Bundle bundle = msg.getData();
                LogUtils.logDebug("Udata", "data=" + bundle.toString());
                // The "data" string is itself JSON, parsed into Udata, whose data field holds the
                // uploaded URL.
                Udata udata = (Udata) new Gson().fromJson((String) bundle.get("data"), Udata.class);
                ChatBoard_PiPei_Activity.this.voiceUrl = udata.getData();
                LogUtils.logDebug("voice_add", "url=" + ChatBoard_PiPei_Activity.this.voiceUrl);
                ChatBoard_PiPei_Activity.this.draftMessage.setType(9);
                // The recording length is appended, e.g. a 7-second note is sent as
                // "<url>?time=7".
                ChatBoard_PiPei_Activity.this.voiceUrl = ChatBoard_PiPei_Activity.this.voiceUrl + "?time=" + ChatBoard_PiPei_Activity.this.recordSeconds;
                ChatBoard_PiPei_Activity.this.draftMessage.setContent(ChatBoard_PiPei_Activity.this.voiceUrl);
                ChatBoard_PiPei_Activity.this.draftMessage.setIndex("1");
                ChatBoard_PiPei_Activity.this.chatManager.getBinder().sendChatMessage(ChatBoard_PiPei_Activity.this.draftMessage);
                // Reset only after the time has been written into the URL.
                ChatBoard_PiPei_Activity.this.recordSeconds = 0;
                if (voiceFile != null) {
                    // The file is deleted on a worker thread, and only on the success path.
                    new Thread(new Runnable() {
                        public void run() {
                            voiceFile.delete();
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Weight 1 lets the container share the remaining space again after the emoji panel or
     * keyboard changes.
     */
    public void restoreInputWeight() {
        ((LinearLayout.LayoutParams) this.emojiconsContainer.getLayoutParams()).weight = 1.0F;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so only a press triggers the hide. The event is still
        // dispatched normally afterwards.
        if (event.getAction() == 0 && isTouchOutsideInput(getCurrentFocus(), event)) {
            hideEmojiPanel(false);
            Type.ScreenUtils.hideKeyboard(this.chatEdit);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 12:
                // Code 12 scrolls to the bottom, then opens the inherited image picker.
                chatListView.smoothScrollToPosition(messages.size() + chatAdapter.getHeaderCount());
                openImagePickerDefault();
                return;
            case 34:
                // Code 34 clears the panel and keyboard before the recording dialog opens.
                hideEmojiPanel(false);
                Type.ScreenUtils.hideKeyboard(this.chatEdit);
                startRecording();
                return;
            case 35:
                // Code 35 handles the reply's data field: "0" does nothing, "1" opens
                // My_HuiYuanActivity, "2" opens it with "svip" set to "11", and "3" and "4" toast
                // the server's msg. Any other value is ignored.
                RequestParams params = new RequestParams();
                params.put("ucode", getUserCode());
                params.put("uid", this.chatUid);
                params.put("index", "1");
                new ApiRequest(this, "http://api.matchchat.example/requestVoice", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 0) {
                            Bundle data = msg.getData();
                            String list = data.getString("data");
                            int k = -1;
                            switch (list) {
                                case "0":
                                    k = 0;
                                    break;
                                case "1":
                                    k = 1;
                                    break;
                                case "2":
                                    k = 2;
                                    break;
                                case "3":
                                    k = 3;
                                    break;
                                case "4":
                                    k = 4;
                                    break;
                            }
                            switch (k) {
                                case 0:
                                    return;
                                case 1:
                                    ChatBoard_PiPei_Activity.this.navigateTo(My_HuiYuanActivity.class);
                                    return;
                                case 2:
                                    Bundle bundle = new Bundle();
                                    bundle.putString("svip", "11");
                                    ChatBoard_PiPei_Activity.this.navigateWithBundle(My_HuiYuanActivity.class, bundle);
                                    return;
                                case 3:
                                    AppUtils.showToast(ChatBoard_PiPei_Activity.this, data.getString("msg"));
                                    return;
                                case 4:
                                    LogUtils.logDebug("findNexus", "list=4444444444444444444444444444444");
                                    AppUtils.showToast(ChatBoard_PiPei_Activity.this, data.getString("msg"));
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global flags from MatchState are set for the lifetime of this screen; onDestroy clears
        // isSoundEnabled again.
        MatchState.isMatched = false;
        this.emojiTitle.setText("聊天");
        this.pickMode = 2;
        MatchState.isSoundEnabled = true;
        this.chatEdit = (EmojiconEditText) findViewById(R.id.chat_board_edit);
        // 4 is IME_ACTION_SEND.
        this.chatEdit.setImeOptions(4);
        this.chatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the send action or on an Enter key event (66 is KEYCODE_ENTER).
                // Anything else returns false so default handling proceeds.
                if (actionId != 4) {
                    if (event != null) {
                        if (event.getKeyCode() != 66) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                ChatBoard_PiPei_Activity.this.sendTextMessage();
                return true;
            }
        });
        // Must run after chatEdit is found above, since it restores the saved draft into it.
        initChatData();
        setupEmojiPager();
        setupLayoutAnimations();
        this.rightImage.setVisibility(View.VISIBLE);
        this.rightImage.setImageResource(R.mipmap.personal_jump);
        this.rightImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ChatBoard_PiPei_Activity.this, Detial_Self_Activity.class);
                intent.putExtra("uid", ChatBoard_PiPei_Activity.this.chatUid);
                ChatBoard_PiPei_Activity.this.startActivity(intent);
                ChatBoard_PiPei_Activity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar back button and the hardware back key both show the post dialog with
                // the partner info instead of finishing directly.
                ChatBoard_PiPei_Activity.this.showPostDialog(false, ChatBoard_PiPei_Activity.this.partnerInfo);
            }
        });
        // Preloads the gift list on open with a first argument of 1, while the gift dialog path
        // passes 2.
        GiftHelper.loadGiftList(this, 1, this.chatUid,2);
        MessageService.MessageBinder binder = MessageServiceHelper.getInstance().getBinder();
        // Reconnects the socket when a binder exists; the later TAG_BIND_SOCKET event re-registers
        // the listener.
        if (binder != null) {
            binder.reconnectSocket();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mode 2 reports type "0" for this partner; its callback touches the list only while
        // firstLoad is still true.
        fetchChatInfo(2);
        MatchState.isSoundEnabled = false;
        SessionState.getInstance().setName("001");
        // Saves the draft under the key that initChatData reads, so unsent text survives closing
        // and reopening the chat.
        PreferenceUtils.putPreference(this, getUserInfo().getUid() + "_" + this.chatUid, this.chatEdit.getText().toString());
        VoicePlayer.pause();
        VoicePlayer.release();
        cancelTimer();
        this.recorder.stop();
        // The listener is removed only if a registration succeeded.
        if (this.registeredBinder != null) {
            this.registeredBinder.removeListener(this.messageListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. Other keys get default handling; for back, the post dialog is shown
        // and false is returned without finishing here.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        showPostDialog(false, this.partnerInfo);
        return false;
    }

    @Subscriber(tag = "TAG_BIND_SOCKET")
    private void onBindSocketSuccess(String uid) {
        LogUtils.logDebug("xiaoxishuaxin", "绑定成功后再来");
        // Retried when the socket reports binding. The binder comparison inside keeps the same
        // binder from getting a second listener.
        try {
            registerMessageListener();
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "TAG_LAHEIXIAOHUISHUJU")
    private void onBlacklistChanged(String id) {
        // Exits only when the event names this chat's partner.
        if (this.chatUid.equals(id)) {
            exitWithAnimation();
        }
    }

    /**
     * 赠送信息
     * */
    @Subscriber(tag = "TAG_LIWU_CHAT")
    private void onGiftSent(Gift gift) {
        // Sends the gift image as type 3, only from the visible board.
        if (this.inForeground) {
            this.chatListView.smoothScrollToPosition(this.messages.size() + this.chatAdapter.getHeaderCount());
            this.draftMessage.setType(3);
            this.draftMessage.setContent(gift.getImg());
            this.draftMessage.setIndex("1");
            this.chatManager.getBinder().sendChatMessage(this.draftMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.inForeground = false;
        // Playback is paused whenever the board leaves the foreground.
        VoicePlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.inForeground = true;
        // Refreshes the partner info, and with it the list header, each time the board becomes
        // visible.
        fetchChatInfo(1);
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String fresh) {
        GiftHelper.refreshCoinState(this);
        // Sending from a new thread hands the work to uiHandler, where CMD_SHUAXINXIAOXI resets
        // the counters and refreshes the list on the main thread.
        new Thread(new Runnable() {
            public void run() {
                ChatBoard_PiPei_Activity.this.uiHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    @Subscriber(tag = "TAG_SEND_YOUXI")
    private void onSendGame(int i) {
        LogUtils.logDebug("ViewHolder", " pp in_pp_home=" + this.inForeground);
        // Sends the game type i for this partner. Success only closes the emoji panel; failure is
        // ignored.
        if (this.inForeground) {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserCode());
            params.put("uid", this.chatUid);
            params.put("index", "1");
            params.put("type", i);
            new ApiRequest(this, "http://api.matchchat.example/games", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    if (msg.what == 0) {
                        Bundle bundle = msg.getData();
                        LogUtils.logDebug("games", "data=" + bundle.getString("data"));
                        ChatBoard_PiPei_Activity.this.hideEmojiPanel(false);
                    }
                }
            });
        }
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String uid) {
        // Sends the received string as type-2 content, only from the visible board.
        if (this.inForeground) {
            this.chatListView.smoothScrollToPosition(this.messages.size() + this.chatAdapter.getHeaderCount());
            this.draftMessage.setType(2);
            this.draftMessage.setContent(uid);
            this.draftMessage.setIndex("1");
            this.chatManager.getBinder().sendChatMessage(this.draftMessage);
        }
    }

    @Subscriber(tag = "TAG_TYPE_NEW_PIPEI_TUICHU")
    private void onPipeiExit(String msg) {
        // Unlike the back key, which passes false, this exit event shows the post dialog with
        // true.
        showPostDialog(true, this.partnerInfo);
    }

    @Subscriber(tag = "TAG_TYPE_TIEZHIGUANXIN")
    private void onLikeStatusChanged(TieZi tieZi) {
        // Keeps partnerInfo's like status current, so the dialog shown on exit carries the latest
        // value.
        this.partnerInfo.setLikeStatus(tieZi.getLikeStatus());
    }

    /**
     * Gson target for the JSON string inside the upload reply's data field; its data member holds
     * the voice URL.
     */
    class Udata implements Serializable {
        String data;

        public String getData() {
            return this.data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
