/*
 * Keeps one WebSocket connection to a chat server alive for the app, logs in over it, and turns
 * incoming frames into stored messages or EventBus events. Frames enter through
 * socketHandler.onTextMessage, which drops heartbeat replies, answers the server's link message
 * with a login, handles the login reply, and passes everything else to handleServerData. Chat
 * messages reach saveIncomingMessage through connectionCallback; it updates the per-peer
 * conversation row, inserts the message and notifies registered listeners, after which a clear
 * request reports the handled ids. Bound clients send through MessageBinder. A broadcast receiver
 * and a Handler drive reconnects, a ping loop and an offline notice.
 */
package com.belbetro.moshengren.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_YY_Activity;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.db.ChatToUserRecorder;
import com.belbetro.moshengren.db.ChatMessageDao;
import com.belbetro.moshengren.db.ChatToUserRecorderDao;
import com.belbetro.moshengren.entity.Count;
import com.belbetro.moshengren.entity.PiPeiInfo;
import com.belbetro.moshengren.entity.SendMsg;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.LogUtils;

import de.tavendo.myautobahn.WebSocketConnection;
import de.tavendo.myautobahn.WebSocketException;
import de.tavendo.myautobahn.WebSocketHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MessageService extends BaseService {

    private static final String TAG                     = "MessageService";

    /**
     * Not used directly: connectSocket passes it through HttpHelper2.serverUrl first.
     */
    private static final String SERVER_URL              = "ws://203.0.113.10:7272";

    /**
     * Created in onCreate; sendClearRequest and sendWebsocketLogin reach the socket through it, so
     * they rely on onCreate having run.
     */
    private MessageBinder binder;
    private ChatMessageDao chatMessageDao;

    private ChatToUserRecorderDao recorderDao;

    /**
     * Notified after each stored message; MessageBinder.addListener keeps it free of duplicates.
     */
    private List<ChatMessageListener> messageListeners = new ArrayList<>();

    /**
     * Matched as an exact substring of the raw frame, spacing included, so a link reply with
     * different whitespace would not trigger the login request.
     */
    private static final String LINK_SUCCESS_MSG        = "{\"msg\":\" link service \",\"code\":0}";

    // 未知消息类型时不保存
    boolean skipStore                                   = false;

    /**
     * Set in onCreate and cleared in onDestroy; chat messages only reach saveIncomingMessage
     * through it, so after onDestroy they are parsed but not stored.
     */
    private ConnectionCallback connectionCallback;
    /**
     * Any frame containing this text is treated as a heartbeat reply and ignored before any other
     * check.
     */
    private static final String HEARTBEAT_STATUS_PREFIX = "\"status\":{\"code\":10002";
    /**
     * Points at the running service between onCreate and onDestroy; getInstance returns null
     * outside that window.
     */
    public static MessageService instance;
    /**
     * Reused by playRingtone across calls and reset before each new sound.
     */
    private MediaPlayer player;

    /**
     * Rings only when notifying is requested, the user is known, the message came from someone
     * else, ClipboardUtils does not ask for muting and the ringer is in normal mode; silent and
     * vibrate modes stay quiet.
     */
    private void playMessageSoundIfNeeded(ChatMessage chatMessage, boolean messageNotify) {
        if (chatMessage.getFrom_uid() == null || getUserInfo() == null
                || !messageNotify) {
            return;
        }
        // Echoes of the user's own sent messages never ring.
        if (chatMessage.getFrom_uid().equals(getUserInfo().getUid())) {
            return;
        }
        if (ClipboardUtils.shouldMuteRingtone(getApplicationContext())) {
            return;
        }
        AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (aManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            playRingtone(this);
        }
    }

    /**
     * Expects a JSON object whose "data" field holds either a JSON array of chat messages or a
     * single object with a numeric type. Only the array path and the default single-message path
     * send a clear request.
     */
    private void handleServerData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Gson gson = new Gson();
            // A missing "data" field throws here and lands in the catch below, so the frame is
            // only logged.
            String data1 = jsonObject.getString("data");
            LogUtils.logDebug("MessageServices", "接收socket服务器发送过来的元数据 data = " + data1);
            String mids = "";
            // A bracket-wrapped value is treated as a batch of chat messages.
            if (data1.startsWith("[") && data1.endsWith("]")) {
                List<ChatMessage> msgs = gson.fromJson(data1, new TypeToken<List<ChatMessage>>() {
                }.getType());
                List<String> list = new ArrayList<>();
                for (ChatMessage msg : msgs) {
                    // Only the last element gets messageNotify true, so a batch rings and flags
                    // once; with three messages the flags are false, false, true. The check
                    // compares references, not contents.
                    if (msg == msgs.get(msgs.size() - 1)) {//最后一个元素
                        notifyCallbackMessage(msg, true);
                        list.add(msg.getMid());
                    } else {
                        notifyCallbackMessage(msg, false);
                        list.add(msg.getMid());
                    }
                }
                // Turns the id list into one quoted string for the clear request: ids a and b give
                // "[a, b]", then the brackets become quotes, giving "a, b" with the quotes.
                mids = list.toString();
                mids = mids.replace("[", "\"");
                mids = mids.replace("]", "\"");

            } else {
                // A non-array value is decoded as Type so its numeric type can pick the branch.
                Type type = new Gson().fromJson(data1, Type.class);
                LogUtils.logDebug("MessageService", "type=" + type.getType() + "");

                // Most branches only re-broadcast under a string tag and then return at the end of
                // the switch, so no clear request is sent for them.
                switch (type.getType()) {
                    // The "content" field is itself a JSON string, decoded a second time into
                    // PiPeiInfo after the sound starts.
                    case 6:
                        playJuyixaiSound();
                        LogUtils.logDebug("praise_open", "data1=" + data1);
                        JSONObject jsonObject1 = new JSONObject(data1);
                        String data2 = jsonObject1.getString("content");
                        PiPeiInfo piPeiInfo = gson.fromJson(data2, PiPeiInfo.class);

                        EventBus.getDefault().post(piPeiInfo, "TAG_YUYINPIPEI_SHUJU");
                        break;
                    case 28://新匹配
                        // Posting with zero delay moves the EventBus post onto the Handler's
                        // message queue instead of running it inside the socket callback.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                //推送类型 28： 新匹配通知
                                ChatMessage chatMessage = gson.fromJson(data1, ChatMessage.class);//新匹配
                                EventBus.getDefault().post(chatMessage, "TAG_TYPE_NEW_PIPEI");
                            }
                        };
                        handler.postDelayed(runnable, 0);

                        break;
                    case 29://匹配状态改变
                        LogUtils.logDebug("pipeishuju", "新匹配29");
                        // Only the status number from Type is forwarded, not the whole frame.
                        int status = type.getStatus();
                        EventBus.getDefault().post(status, "TAG_TYPE_NEW_PIPEI_STATUS");
                        break;
                    case 30:
                        LogUtils.logDebug("pipeishuju", "新匹配30");
                        Runnable runnable2 = new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post("", "TAG_PIPEIYIDASHANGXIAN");
                            }
                        };
                        // Posts the empty-string event three seconds after the frame arrives.
                        handler.postDelayed(runnable2, 3000);

                        break;
                    case 31://退出
                        EventBus.getDefault().post("", "TAG_TYPE_NEW_PIPEI_TUICHU");
                        break;
                    case 51:
                        LogUtils.logDebug("praise_open", "data2=" + data1);
                        Count count = gson.fromJson(data1, Count.class);
                        // count1 is parsed as an integer; non-numeric text throws
                        // NumberFormatException, which the outer catch logs, and nothing is
                        // posted.
                        int msgShuliangHuzhu = Integer.valueOf(count.getCount1());
                        EventBus.getDefault().post(msgShuliangHuzhu, "MSG_TYPE_SHULIANG_NOTIFICATION");
                        break;

                    case 52:
                        LogUtils.logDebug("praise_open", "data1=" + data1);
                        Count counts = gson.fromJson(data1, Count.class);
                        EventBus.getDefault().post(counts, "TAG_YUYINPIPEI_ZHUANGTAI");
                        break;
                    // Opens ChatBoard_YY_Activity straight from the service, with the decoded
                    // message as an extra.
                    case 70:
                        ChatMessage chatMessage = gson.fromJson(data1, ChatMessage.class);
                        Intent intent_yy = new Intent();
                        intent_yy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果是服务里调用，必须加入new task标识
                        intent_yy.putExtra("chatMessage", chatMessage);
                        intent_yy.setClass(getApplicationContext(), ChatBoard_YY_Activity.class);
                        startActivity(intent_yy);
                        break;

                    case 62:
                        LogUtils.logDebug("praise_open", "data1=" + data1);
                        Count counts62 = gson.fromJson(data1, Count.class);
                        LogUtils.logDebug("praise_open", "count1=" + counts62.toString());
                        EventBus.getDefault().post(counts62, "MSG_TYPE_DIANZAN_NOTIFICATION");//点赞
                        break;
                    case 65:
                        LogUtils.logDebug("praise_open", "data2=" + data1);
                        Count count1 = gson.fromJson(data1, Count.class);
                        int msgShuliangHuzhu1 = Integer.valueOf(count1.getCount1());
                        EventBus.getDefault().post(msgShuliangHuzhu1, "MSG_TYPE_HUZHU_NOTIFICATION");
                        break;

                    case 67:
                        Count count2 = gson.fromJson(data1, Count.class);
                        LogUtils.logDebug("praise_open", "count2=" + count2.toString());
                        EventBus.getDefault().post(count2, "MSG_TYPE_GUANXIN_NOTIFICATION");
                        break;
                    case 71:
                        // Forwards just the "content" string of the frame.
                        JSONObject jsonObject71 = new JSONObject(data1);
                        String content71 = jsonObject71.getString("content");
                        EventBus.getDefault().post(content71, "TAG_CALLVOICEFROMLY");
                        break;
                    case 73:
                        // The whole decoded Type object is posted, not a field of it.
                        EventBus.getDefault().post(type, "TAG_PIPEIZHUANGTAIGAIBIAN");
                        break;
                    default:
                        // Blocks the calling thread for 100 ms before decoding the message.
                        Thread.sleep(100);
                        ChatMessage message = gson.fromJson(data1, ChatMessage.class);
                        // Stores the message through the callback, then clears it only if someone
                        // else sent it; the user's own echoes return without a clear request.
                        notifyCallbackMessage(message, true);
                        // 是否是自己的发送的消息
                        if (!message.getFrom_uid().equals(getUserInfo().getUid())) {
                            // A single message's mid is passed to sendClearRequest as is, with no
                            // quotes added as in the batch path.
                            mids = message.getMid();
                        } else {
                            return;
                        }
                        // 删除消息
                        sendClearRequest(mids);
                        break;
                }
                // Returning here means the clear request below runs only for the array path.
                return;
            }

            // 删除消息
            sendClearRequest(mids);
        } catch (Exception e) {
            // json解析异常
            LogUtils.logDebug("MessageService", "数据解析异常");
            // Any failure in any branch ends here; in a batch, later messages are not handled and
            // no clear request goes out.
            e.printStackTrace();
        }

    }


    /**
     * Sends only while the socket is connected. The uid and ids are pasted in unquoted, so uid 42
     * and ids "a, b" (quoted) give {"url":"Msg/Msgget/clear","data":{"uid":42,"ids":"a, b"}}.
     */
    private void sendClearRequest(String ids) {
        if (socket != null && socket.isConnected()) {
            String data = "{\"url\":\"Msg/Msgget/clear\",\"data\":{" + "\"uid\":" + getUserInfo().getUid() + "," + "\"ids\":" + ids + "}}";
            binder.getSocket().sendTextMessage(data);
        }
    }

    /**
     * Fills the recorder with the peer, meaning whichever side is not the current user, and the
     * message text as preview; types 2, 3 and 9 swap the text for a bracketed label and other
     * types keep the raw content.
     */
    private void fillRecorderFromMessage(ChatMessage chatMessage, ChatToUserRecorder chatToUserRecorder) {
        // String.valueOf turns a null sender into the text "null", which is then handled as a
        // message from someone else.
        if (String.valueOf(chatMessage.getFrom_uid()).equals(getUserInfo().getUid())) {
            chatToUserRecorder.setChatToUserId(chatMessage.getTo_uid());
            chatToUserRecorder.setChatTouid_logo(chatMessage.getTouid_logo());
            chatToUserRecorder.setChatTouid_name(chatMessage.getTouid_name());
        } else {
            chatToUserRecorder.setChatToUserId(chatMessage.getFrom_uid());
            chatToUserRecorder.setChatTouid_logo(chatMessage.getUid_logo());
            chatToUserRecorder.setChatTouid_name(chatMessage.getUid_name());
        }
        chatToUserRecorder.setContent(chatMessage.getContent());
        switch (chatMessage.getType()) {
            case 2:
                chatToUserRecorder.setContent("[图片]");
                break;
            case 3:
                chatToUserRecorder.setContent("[礼物]");
                break;
            case 9:
                chatToUserRecorder.setContent("[语音]");
                break;
        }
    }


    public static MessageService getInstance() {
        return instance;
    }

    /**
     * Builds a conversation row from the message, skips unknown types, then creates or updates the
     * row for this peer and owner, inserts the message itself and notifies listeners.
     */
    private void saveIncomingMessage(ChatMessage chatMessage, boolean messageNotify) {
        // 保存收到的消息
        if (chatMessage.getContent() == null || chatMessage.getContent().equals("")) {
            chatMessage.setContent("");
        }
        LogUtils.logDebug(TAG, "onMessage chatMessage=" + chatMessage.toString());
        // The conversation row is keyed by peer id and owner uid, both filled in below.
        ChatToUserRecorder recorder = new ChatToUserRecorder();
        // 更新会话表
        recorder.setAddtime(chatMessage.getAddtime());
        recorder.setBelong_uid(getUserInfo().getUid());
        recorder.setIsvip(chatMessage.getIsvip());
        recorder.setType(chatMessage.getType());// 消息类型
        // Defaulting to "0" lets the equals("1") checks below run on messages that lack the field.
        if (chatMessage.getIs_contacts() == null) {
            chatMessage.setIs_contacts("0");
        }
        recorder.setIs_contacts(chatMessage.getIs_contacts());
        recorder.setIs_repeat(chatMessage.getIs_repeat());
        // An instance field, so it must be reset on every call or a skipped type would also
        // suppress the next message.
        skipStore = false;
        // Types 1, 2, 3, 4, 5, 7, 9 and 30 are stored; any other type is skipped completely, with
        // no sound, no database write and no listener call.
        switch (chatMessage.getType()) {
            case 1:// 普通消息
            case 2:// 图片消息
            case 5:
                fillRecorderFromMessage(chatMessage, recorder);
                break;
            case 3:// 礼物
                UserApi.refreshUser(getApplicationContext());
                fillRecorderFromMessage(chatMessage, recorder);
                break;
            // Has no break: after posting TAG_TYPE_ZHIFU and refreshing the user it falls into
            // case 7, so the recorder is filled as well.
            case 30:
                EventBus.getDefault().post("", "TAG_TYPE_ZHIFU");
                UserApi.refreshUser(getApplicationContext());
            case 7:
                fillRecorderFromMessage(chatMessage, recorder);
                break;
            case 9://语音消息
                // Voice messages are stored with to_phone set to 1.
                chatMessage.setTo_phone(1);
                fillRecorderFromMessage(chatMessage, recorder);
                break;
            case 4:
                // The message is stored as type 1 and filed under the fixed conversation "0",
                // while the recorder keeps type 4 because its type was copied before this switch.
                chatMessage.setType(1);
                fillSystemRecorder(chatMessage, recorder);
                break;
            default:
                skipStore = true;
                break;
        }

        if (!skipStore) {
            // A Msg_open of "0" turns off both the ringtone and the notify flag passed to
            // listeners.
            if (getUserInfo().getMsg_open().equals("0")){
                messageNotify = false;
            }
            playMessageSoundIfNeeded(chatMessage, messageNotify);
            LogUtils.logDebug(TAG, "普通消息插入数据库");
            // Looks for an existing conversation row with this peer owned by the current user.
            List<ChatToUserRecorder> recorderList = recorderDao.rawQuery("select * from " + "t_chatToUserRecorder"
                    + " where chat_to_uid = ? and belong_uid = ?", new String[]{String.valueOf(recorder.getChatToUserId()), getUserInfo().getUid()});
            if (recorderList != null && recorderList.size() > 0) {
                ChatToUserRecorder recorder1 = recorderList.get(0);
                // Reusing the stored ctid makes the update below hit the existing row instead of
                // adding one.
                recorder.setCtid(recorder1.getCtid());
                // If the chat screen's current peer is this one, the unread count is reset to 0
                // instead of incremented.
                String currentChatId = SessionState.getInstance().getName();
                if (currentChatId != null
                        && currentChatId.equals(
                        recorder.getChatToUserId())) {// 同时更新消息状态
                    recorder.setNum(0);
                    if (!chatMessage.getFrom_uid().equals(
                            getUserInfo().getUid())) {
                        // new_num counts messages whose is_contacts is "1", num counts the others;
                        // only messages from the peer raise either count.
                        if (chatMessage.getIs_contacts().equals("1")) {//覆盖消息
                            recorder.setNew_num(recorder1.getNew_num() + 1);
                        } else {
                            recorder.setNew_num(recorder1.getNew_num());
                        }
                    } else {
                        recorder.setIs_contacts("");
                        recorder.setNew_num(recorder1.getNew_num());
                    }
                } else {
                    if (!chatMessage.getFrom_uid().equals(getUserInfo().getUid().toString())) {
                        boolean isBooleanisTrue = chatMessage.getIs_contacts().equals("1");
                        LogUtils.logDebug("sendchatmessage", "is_contacts=" + isBooleanisTrue);
                        if (isBooleanisTrue) {//覆盖消息

                            // Counts are taken from the stored row, so with num 2 and new_num 1, a
                            // peer message with is_contacts "1" gives num 2 and new_num 2, while
                            // "0" gives num 3 and new_num 1.
                            recorder.setNew_num(recorder1.getNew_num() + 1);
                            recorder.setNum(recorder1.getNum());
                        } else {
                            LogUtils.logDebug("sendchatmessage", "不是覆盖消息");
                            recorder.setNew_num(recorder1.getNew_num());
                            recorder.setNum(recorder1.getNum() + 1);
                        }
                    } else {
                        //更新自己信息，不做变换
                        recorder.setIs_contacts("");
                        recorder.setNew_num(recorder1.getNew_num());
                    }
                }
                // Overwrites the stored row with every field of the freshly built recorder.
                recorderDao.update(recorder);
            } else {
                // 新增会话记录
                try {
                    LogUtils.logDebug("shuliang", "无聊天记录");
                    // A first row starts at zero counts for the user's own message, or at one for
                    // whichever count the peer's message belongs to.
                    if (chatMessage.getFrom_uid().equals(getUserInfo().getUid())) {
                        //更新自己信息，不做变换
                        recorder.setIs_contacts("");
                        recorder.setNum(0);
                        recorder.setNew_num(0);
                    } else {
                        if (chatMessage.getIs_contacts().equals("1")) {//覆盖消息
                            recorder.setNew_num(1);
                            recorder.setNum(0);
                        } else {
                            recorder.setNew_num(0);
                            recorder.setNum(1);
                        }
                    }
                    // A failed insert is logged and swallowed; the message itself is still
                    // inserted below.
                    recorderDao.insert(recorder);
                } catch (Exception e) {
                    LogUtils.logDebug("MessageService", "异常了");
                    e.getStackTrace();
                }

            }
            // The message row is written after its conversation row, whether that row was updated
            // or newly inserted.
            chatMessageDao.insert(chatMessage);
            // 通知所有的监听器消息到达
            for (ChatMessageListener listener : messageListeners) {
                // Listeners get the possibly overridden flag, so a Msg_open of "0" reaches them as
                // false.
                listener.onMessageArrived(chatMessage, messageNotify);
            }
        }


    }

    /**
     * 播放匹配提示音
     */
    private void playJuyixaiSound() {
        // Each call creates its own player, separate from the shared player field.
        MediaPlayer player = MediaPlayer.create(this, R.raw.juyixai);
        player.start();

        // The player stops and releases itself when playback completes.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                }
            }
        });
    }

    /**
     * 通知回调
     */
    private void notifyCallbackMessage(ChatMessage chatMessage, boolean messageNotify) {
        // Null after onDestroy, in which case the message is dropped.
        if (connectionCallback != null) {
            connectionCallback.onIncomingMessage(chatMessage, messageNotify);
        }
    }

    /**
     * Files system messages under the fixed peer id "0" with a fixed display name, using the
     * sender's logo.
     */
    private void fillSystemRecorder(ChatMessage chatMessage, ChatToUserRecorder chatToUserRecorder) {
        chatToUserRecorder.setChatToUserId("0");
        chatToUserRecorder.setChatTouid_name("陌生人助手");
        chatToUserRecorder.setContent(chatMessage.getContent());
        chatToUserRecorder.setChatTouid_logo(chatMessage.getUid_logo());
    }


    /**
     * The posted string is not read; any event with this tag just refreshes the user.
     */
    @Subscriber(tag = "tag_refresh_source")
    private void onRefreshSourceEvent(String sourceId) {
        UserApi.refreshUser(this);
    }


    /**
     * WebSocket连接成功后发送登录请求
     */
    private void sendWebsocketLogin() {

        // Runs on the server's link message. It does nothing without a non-empty uid, and it puts
        // the uid unquoted and the device number quoted into the login frame with app_type "2".
        LogUtils.logDebug("MessageService", "websocktLogin");
        if (getUserInfo() == null || getUserInfo().getUid() == null || getUserInfo().getUid().equals(""))
            return;
        String item2 = "\"uid\":" + getUserInfo().getUid() + ",\"device_number\":\"" + ClipboardUtils.getDeviceNumber(this) + "\",\"app_type\":\"2\"";
        String ws_login = "{\"url\":\"Action/Login/login_uid\",\"data\":{" + item2 + "}}";
        LogUtils.logDebug(TAG, "ws_login=" + ws_login);
        binder.getSocket().sendTextMessage(ws_login);
    }


    /**
     * 播放默认提示音
     */
    public void playRingtone(final Context context) {
        // Plays the default notification sound; reset puts the reused player back into the idle
        // state, which setDataSource needs.
        final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        try {
            player.setDataSource(context, uri);
            player.setLooping(false);
            // prepare is synchronous, so the sound is loaded on the calling thread before start.
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Any failure is printed and no sound plays.
            e.printStackTrace();
        }
    }

    /**
     * 连接到WebSocket服务器
     */
    public void connectSocket() {
        // The connecting flag toggles: the first call sets it and goes on, and a call while it is
        // set clears it and returns. Two quick calls therefore connect once, and a third would try
        // again. A successful login and reconnectSocket reset it.
        if (!connecting) {
            connecting = true;
        } else {
            connecting = false;
            return;
        }
        // Without a logged-in uid no connection is attempted, and the flag stays set.
        if (getUserInfo() != null && getUserInfo().getUid() != null) {
            try {
                // A call on an already connected socket does nothing.
                if (!socket.isConnected()) {
                    socket.connect(HttpHelper2.serverUrl(SERVER_URL), socketHandler);
                }
            } catch (WebSocketException e) {
                e.printStackTrace();
            }
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients get the single MessageBinder created in onCreate.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(TAG, "service onCreate");
        // The service must be registered for the tag_refresh_source subscriber to receive events.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("tag_sevice_connect");
        // One receiver handles both network changes and the custom "tag_sevice_connect" reconnect
        // request.
        registerReceiver(networkReceiver, intentFilter);
        chatMessageDao = new ChatMessageDao(this);
        recorderDao = new ChatToUserRecorderDao(this);
        instance = this;
        binder = new MessageBinder();
        // Built before connectSocket so the link and data frames find a callback already in place.
        connectionCallback = new ConnectionCallback() {

            @Override
            public void onLoginSuccess() {
                // The link message has arrived, so the login frame can go out.
                sendWebsocketLogin();
            }

            @Override
            public void onIncomingMessage(ChatMessage message, boolean messageNotify) {
                // 有消息到达
                saveIncomingMessage(message, messageNotify);
            }


            @Override
            public void onSocketClosed(String socketState) {

            }
        };

        // Called last so the binder, DAOs and callback all exist when frames start arriving.
        connectSocket();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "service onDestroy");
        // Once the callback is cleared, later frames are not stored; disconnecting also stops the
        // ping loop, whose next tick finds the socket closed.
        instance = null;
        connectionCallback = null;
        if (networkReceiver != null) {
            MessageService.this.unregisterReceiver(networkReceiver);
        }
        if (socket != null && socket.isConnected()) {
            socket.disconnect();
        }
    }


    /**
     * Set false when the network drops and true when a reconnect is triggered; the offline timer
     * reads it.
     */
    boolean networkUp = true;

    /**
     * Counts only Wi-Fi or cellular as connected; any other transport, or no active network,
     * returns false. Below API 23 it checks the legacy network type, from 23 the network's
     * transport capabilities.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT < 23) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            return true;
                        }
                    }
                } else {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                        if (nc != null) {
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                return true;
                            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // The custom action reconnects only if the socket is down.
            if ("tag_sevice_connect".equals(intent.getAction())) {
                if (socket != null && !socket.isConnected()) {
                    connectSocket();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean connected = isNetworkConnected(getApplicationContext());
                if (connected) {
                    // Message 5, which marks the network as up, is sent only when the socket was
                    // found disconnected.
                    if (socket != null && !socket.isConnected()) {
                        //socket为未连接状态，重连server
                        connectSocket();
                        handler.sendEmptyMessage(5); //网络重连
                    }

                } else {
                    // Loss of Wi-Fi and cellular starts the offline countdown.
                    handler.sendEmptyMessage(4);
                }
            }
        }
    };

    /**
     * Created on the thread that builds the service. Message 1 runs the ping loop, 4 handles
     * network loss and 5 records recovery.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Pings every 10 seconds while connected; once the socket drops, the loop ends
                    // until the next login reply sends message 1 again.
                    if (socket.isConnected()) {
                        //send a heartBeat
                        binder.getSocket().sendTextMessage("ping");
                        handler.sendEmptyMessageDelayed(1, 1000 * 10); //10s
                    }

                    break;
                case 4:
                    //network down
                    networkUp = false;
                    // Ticks every second after a one second delay; on the fifth tick, if the
                    // network is still down, it posts TAG_DUANWANGL, cancels itself and resets the
                    // count.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            reconnectCount++;
                            if (reconnectCount == 5) {
                                if (!networkUp) {
                                    timer.cancel();
                                    reconnectCount = 0;
                                    EventBus.getDefault().post("", "TAG_DUANWANGL");
                                }
                            }
                        }
                    }, 1000, 1000);
                    break;
                case 5:
                    //network reconnected
                    networkUp = true;
                    break;
            }
        }
    };
    /**
     * Shared counter for the offline timer's ticks.
     */
    int reconnectCount = 0;
    /**
     * Toggled by connectSocket and cleared by a successful login or reconnectSocket.
     */
    boolean connecting = false;
    /**
     * The interface bound clients use to send over the shared socket and to register for stored
     * messages.
     */
    public class MessageBinder extends Binder {

        /**
         * When the message's to_uid is the current user, as for a reply built from a received
         * message, the recipient fields are taken from the original sender; the sender fields are
         * then always set to the current user.
         */
        public void sendChatMessage(ChatMessage chatMessage) {
            if (getUserInfo().getUid().equals(chatMessage.getTo_uid())) {
                //组装发送消息id
                chatMessage.setTo_uid(chatMessage.getFrom_uid());
                chatMessage.setTouid_logo(chatMessage.getUid_logo());
                chatMessage.setTouid_name(chatMessage.getUid_name());

            } else {
                //组装发送消息id
                chatMessage.setTo_uid(chatMessage.getTo_uid());
                chatMessage.setTouid_logo(chatMessage.getTouid_logo());
                chatMessage.setTouid_name(chatMessage.getTouid_name());
            }
            chatMessage.setFrom_uid(getUserInfo().getUid());
            chatMessage.setUid_name(getUserInfo().getName());
            chatMessage.setUid_logo(getUserInfo().getHead_img());


            // Tries to reconnect first, but the message is sent only if the socket reports
            // connected at the moment of the next check; otherwise nothing is queued.
            if (socket != null && !socket.isConnected()) {
                //socket为未连接状态，重连server
                connectSocket();
            }
            if (socket != null && socket.isConnected()) {
                SendMsg sendMsg = new SendMsg();
                sendMsg.setData(chatMessage);
                Gson gson = new Gson();
                // The message is wrapped in SendMsg and serialized by Gson instead of built by
                // hand.
                String info = gson.toJson(sendMsg);
                LogUtils.logDebug("MessageServices", "接收socket  info = " + info);
                socket.sendTextMessage(info);
            }
        }

        /**
         * Builds the frame by concatenation: ids and type go in unquoted, logo and text inside
         * quotes, and nike_name becomes a key whose value is "dd".
         */
        public void sendOneMessage(int gid, int to_uid, String uid_logo, String nike_name, int id, String msg) {
            if (socket != null && !socket.isConnected()) {
                //socket为未连接状态，重连server
                connectSocket();
            }
            if (socket != null && socket.isConnected()) {
                socket.sendTextMessage("{\"url\":\"Msg/Msgsend/one\",\"data\":{" + "\"from_uid\":" + gid + ","
                        + "\"to_uid\":" + to_uid + "," + "\"uid_logo\":\"" + uid_logo + "\"," + "\"" + nike_name
                        + "\":\"dd\"," + "\"content\":\"" + msg + "\"," + "\"type\":" + id + "}}");
            }
        }

        /**
         * Asks the server for this uid's unread messages; the login reply calls it with the
         * current user's uid.
         */
        public void sendNoReadRequest(String uid) {

            if (socket != null && !socket.isConnected()) {
                //socket为未连接状态，重连server
                connectSocket();
            }
            if (socket != null && socket.isConnected()) {

                socket.sendTextMessage("{\"url\":\"Msg/Msgget/no_read\",\"data\":{" + "\"uid\":" + uid + "}}");
            }
        }

        /**
         * Gives callers the same socket the service uses.
         */
        public WebSocketConnection getSocket() {
            return socket;
        }

        /**
         * Returns false for a listener already present or once onDestroy has cleared the callback.
         */
        public boolean addListener(ChatMessageListener listener) {
            if (messageListeners != null && connectionCallback != null) {
                if (!messageListeners.contains(listener)) {
                    messageListeners.add(listener);
                    return true;
                }
            }
            return false;
        }

        public void removeListener(ChatMessageListener listener) {
            messageListeners.remove(listener);
        }

        /**
         * Clearing the flag first keeps connectSocket's toggle from swallowing this call.
         */
        public void reconnectSocket() {
            if (socket != null && !socket.isConnected()) {
                connecting = false;
                connectSocket();
            }
        }
    }


    /**
     * Implemented inside onCreate; it links socket events to storing and login.
     */
    public interface ConnectionCallback {
        void onIncomingMessage(ChatMessage chatMessage, boolean messageNotify);

        void onSocketClosed(String socketState);

        void onLoginSuccess();
    }

    /**
     * Called after a message has been written to the database.
     */
    public interface ChatMessageListener {
        void onMessageArrived(ChatMessage message, boolean messageNotify);

    }

    /**
     * The one connection shared by the handler, the binder and the socket callbacks.
     */
    public WebSocketConnection socket = new WebSocketConnection();
    WebSocketHandler socketHandler = new WebSocketHandler() {
        @Override
        public void onClose(int code, String reason) {
            // Only the close reason is forwarded to the callback.
            super.onClose(code, reason);
            LogUtils.logDebug(TAG,"onClose");
            if (connectionCallback != null)
                connectionCallback.onSocketClosed(reason);
        }

        @Override
        public void onOpen() {
            // 成功连接到Websocket服务器
            LogUtils.logDebug(TAG, "onOpen");
            // Opening only logs; the login waits for the server's link message.
            super.onOpen();
        }

        @Override
        public void onTextMessage(String payload) {
            super.onTextMessage(payload);

            // 心跳响应
            if (payload.contains(HEARTBEAT_STATUS_PREFIX)) {
                LogUtils.logDebug("xintiao", "心跳:" + payload);
                return;
            } else {
                LogUtils.logDebug(TAG, "心跳:" + payload);
                // The server's link message triggers the login frame; an exception from it is
                // ignored.
                if (payload.contains(LINK_SUCCESS_MSG)) {
                    // 连接成功,需要发送登录请求
                    LogUtils.logDebug(TAG, "连接success");
                    try {

                        if (connectionCallback != null)
                            connectionCallback.onLoginSuccess();

                    } catch (Exception e) {

                    }

                } else if (payload.contains("online")
                        && payload.contains("client_id")) {
                    // 服务器登录成功
                    LogUtils.logDebug(TAG, "登陆成功");
                    // A frame containing both "online" and "client_id" counts as a login reply: it
                    // is parsed by MatchState, announced with TAG_BIND_SOCKET, starts the ping
                    // loop, clears the connecting flag and asks for unread messages.
                    MatchState.parseVerifyCode(payload);
                    EventBus.getDefault().post("", "TAG_BIND_SOCKET");
                    handler.sendEmptyMessage(1);
                    connecting = false;
                    if (binder != null) {
                        binder.sendNoReadRequest(getUserInfo().getUid());
                    }

                } else {

                    // Anything else is treated as a data frame.
                    handleServerData(payload);
                }
            }
        }

    };
}
