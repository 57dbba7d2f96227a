/*
 * Feeds a RecyclerView chat list from a list of ChatMessage rows, with an optional single header
 * row built from a Chat object placed before them. bindMessage binds each message row: it hides
 * every optional content view, then shows the views for the message type on one side, picked by
 * whether the current user sent it, and wires click and long-press handlers. Taps go to
 * onContentClick and long presses to showMessageMenu, which can delete a message from both the
 * ChatMessageDao store and the in-memory list. The static headerCount shifts every position by one
 * while a header exists, and setHeader and removeHeader change it together with the matching
 * notify call.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.activity.My_LiwuActivity;
import com.belbetro.moshengren.activity.My_MeLove_Activity;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.db.ChatMessageDao;
import com.belbetro.moshengren.entity.Chat;
import com.belbetro.moshengren.entity.Chat_KuoLie;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DateHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.UrlUtils;
import com.belbetro.moshengren.utils.VoicePlayer;
import com.belbetro.moshengren.view.CustomRoundAngleImageView;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * This is the list object passed to the constructor, not a copy, so the delete and resend
     * paths remove entries from the caller's list directly.
     */
    private List<ChatMessage> messages;
    private Activity activity;
    private UserInfo user;
    /**
     * Scratch value that each bindMessage call overwrites, which is why each row copies it into a
     * final local before a listener captures it.
     */
    String targetUid= "";
    /**
     * Created once in the constructor and shared by every MessageHolder, so all receive-side image
     * views hold this same params object.
     */
    LinearLayout.LayoutParams receiveParams;
    LinearLayout.LayoutParams sendParams;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_MESSAGE = 1;
    Chat header;
    /**
     * Static, so the value is shared by every ChatAdapter instance. It is only ever 0 or 1, is
     * added to the message count in getItemCount and is subtracted from positions in
     * onBindViewHolder.
     */
    public static int headerCount=0;
    /**
     * Static so the nested static HeaderHolder can read it without an adapter reference; each new
     * ChatAdapter overwrites it with sizes taken from its own activity's screen.
     */
    public static FrameLayout.LayoutParams topImageParams;
    /**
     * Reused by showMessageMenu to receive the display size.
     */
    Point screenSize = new Point();
    /**
     * Holds the most recently built menu dialog; the menu's click listener reads this field at
     * click time rather than a captured copy.
     */
    private Dialog dialog;
    /**
     * Created lazily on the first delete or resend, then reused.
     */
    private ChatMessageDao messageDao;

    public ChatAdapter(Activity activity, List<ChatMessage> messages, UserInfo user) {
        DisplayMetrics dm = new DisplayMetrics();
        // The width is read once here in pixels, so the sizes below reflect the screen as it was
        // when the adapter was built.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        receiveParams = new LinearLayout.LayoutParams(
                screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendParams = new LinearLayout.LayoutParams(
                screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Worked example: on a 1080-pixel-wide screen both bubble image widths become 1080 / 3 =
        // 360. If 24dp converts to 72 pixels, the top image is 1008 wide and 1008 * 18 / 96 = 189
        // high. The multiply runs before the integer divide, so no precision is lost early.
        int screenWidth1 = screenWidth - ClipboardUtils.dp2px(activity, 24.0F);
        topImageParams = new FrameLayout.LayoutParams(screenWidth1,
                screenWidth1 * 18 / 96);

        this.messages = messages;
        this.activity = activity;
        this.user = user;
        this.inflater = LayoutInflater.from(activity);
    }


    /**
     * Handles a tap on either content bubble, using the message type and, for voice, which bubble
     * was tapped. Types without a case here, such as 3, 5 and 7, do nothing.
     */
    private void onContentClick(View v, ChatMessage item, MessageHolder holder) {
        int type = item.getType();
        switch (type) {
            case 1://文本
                String from_uid = item.getFrom_uid();
                // The null check keeps the equals call from throwing when from_uid is null; only a
                // sender id of "0" with content containing the given phrase opens
                // My_MeLove_Activity, and the current activity is then finished.
                if (from_uid != null) {
                    if (from_uid.equals("0") && item.getContent().contains("关心你啦")) {
                        Intent intent = new Intent(activity, My_MeLove_Activity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }

                break;
            case 2:// 图片
                Intent intent2 = new Intent(activity,
                        ImagePagerActivity.class);
                // The viewer gets a one-element list holding the server prefix joined to the
                // stored content path, and index 0 selects that only image.
                ArrayList<String> mStrings = new ArrayList<>();

                mStrings.add("https://api.chatapp.example/" + item.getContent());

                intent2.putExtra("image_urls", mStrings);
                intent2.putExtra("image_index", 0);
                activity.startActivity(intent2);
                break;

            case 9://音频
                // The bubble's view id picks which animation view VoicePlayer drives; a tap
                // reported from any other view id plays nothing.
                switch (v.getId()) {
                    case R.id.ll_chat_receive_content:

                        VoicePlayer.play("https://api.chatapp.example/"+item.getContent(), holder.receiveVoiceAnim, 2);
                        break;
                    case R.id.ll_chat_send_content:

                        VoicePlayer.play("https://api.chatapp.example/"+item.getContent(), holder.sendVoiceAnim, 1);
                        //点击设置成已听
                        if (item.getTo_phone()==1) {
                            // This runs only when to_phone is 1, the value that makes bindMessage
                            // show the dot. The flag is cleared on the same item object that
                            // messages holds and is saved through the DAO, so a rebind and a
                            // reload from storage both keep the dot hidden.
                            BaseDaoImpl<ChatMessage> dao = new ChatMessageDao(activity);
                            item.setTo_phone(0);
                            dao.update(item);
                            holder.sendVoicePoint.setVisibility(View.GONE);
                        }

                        break;
                }


                break;
        }
    }

    /**
     * Fills the header row from the header Chat. When header is null nothing is touched, so the
     * views keep whatever the layout or an earlier bind left. Each tag entry is matched by its
     * type string to one of four fixed layout and text pairs. Entries with any other type are
     * skipped, and layouts whose type never appears in the list are not reset here.
     */
    private void bindHeader(HeaderHolder holder) {
        if (header != null) {
            holder.kuolieLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + header.getHead_img(), holder.headerAvatar, Application.getInstance().displayOptions);

            String queue_info = header.getQueue_info();
            // A null or empty queue_info hides the line instead of showing blank text.
            if (queue_info != null && !queue_info.equals("")) {
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(queue_info);
            } else {
                holder.typeText.setVisibility(View.GONE);
            }

            ArrayList<Chat_KuoLie> tag = header.getTag();
            if (tag != null) {
                if (tag.size() > 0) {
                    for (int i = 0; i < tag.size(); i++) {
                        Chat_KuoLie chat_kuoLie = tag.get(i);
                        String type = chat_kuoLie.getType();
                        LinearLayout layout_content = null;
                        TextView tv_content = null;
                        // A switch on a String throws NullPointerException when the string is
                        // null, so every tag must carry a non-null type.
                        switch (type) {
                            case "我是":
                                layout_content = holder.tashiLayout;
                                tv_content = holder.tashiText;
                                break;
                            case "我爱":
                                layout_content = holder.taaiLayout;
                                tv_content = holder.taaiText;
                                break;
                            case "我玩":
                                layout_content = holder.tawanLayout;
                                tv_content = holder.tawanText;
                                break;
                            case "我常":
                                layout_content = holder.tachangLayout;
                                tv_content = holder.tachangText;
                                break;
                        }

                        if (layout_content != null) {
                            bindTag(chat_kuoLie, type, layout_content, tv_content);
                        }
                    }

                }
            }
        }

    }

    /**
     * Maps dice content "1" to "6" onto yaoshaizi1 to yaoshaizi6 in two steps: first to an index 0
     * to 5, then to a drawable. Any other content keeps the starting value, so "7" or "" yields
     * yaoshaizi1. Null content throws from the String switch.
     */
    private int getDiceDrawable(ChatMessage item) {
        int iPlayYao = -1;

        int YaoShaiZiResId = R.drawable.yaoshaizi1;
        String content4getDrawable = item.getContent();
        switch (content4getDrawable) {
            case "1":
                iPlayYao = 0;
                break;
            case "2":
                iPlayYao = 1;
                break;
            case "3":
                iPlayYao = 2;
                break;
            case "4":
                iPlayYao = 3;
                break;
            case "5":
                iPlayYao = 4;
                break;
            case "6":
                iPlayYao = 5;
                break;
        }
        switch (iPlayYao) {
            case 0:
                YaoShaiZiResId = R.drawable.yaoshaizi1;
                break;
            case 1:
                YaoShaiZiResId = R.drawable.yaoshaizi2;
                break;

            case 2:
                YaoShaiZiResId = R.drawable.yaoshaizi3;
                break;
            case 3:
                YaoShaiZiResId = R.drawable.yaoshaizi4;
                break;
            case 4:
                YaoShaiZiResId = R.drawable.yaoshaizi5;
                break;
            case 5:
                YaoShaiZiResId = R.drawable.yaoshaizi6;
                break;
            default:
                break;
        }
        return YaoShaiZiResId;
    }


    // 根据猜拳结果取对应图片
    private int getRockPaperScissorsDrawable(ChatMessage item) {
        // Content "1", "2" and "3" map through indexes 0 to 2 onto caiquan_shitou, caiquan_jiandao
        // and caiquan_bu. Any other content leaves iResId at 0, which is returned as is, and null
        // content throws from the String switch.
        int iPlayGuo = -1;
        String content4getDrawable = item.getContent();
        switch (content4getDrawable) {
            case "1":
                iPlayGuo = 0;
                break;
            case "2":
                iPlayGuo = 1;
                break;
            case "3":
                iPlayGuo = 2;
                break;
        }
        int iResId = 0;
        switch (iPlayGuo) {
            case 0:
                iResId = R.drawable.caiquan_shitou;
                break;
            case 1:
                iResId = R.drawable.caiquan_jiandao;
                break;
            case 2:
                iResId = R.drawable.caiquan_bu;
                break;
        }

        return iResId;
    }

    /**
     * Shows the tag's layout with its text, or hides the layout when the text is null or empty.
     */
    private void bindTag(Chat_KuoLie chat_kuoLie, String type, LinearLayout layout_content, TextView tv_content) {
        String text = chat_kuoLie.getText();
        if (text != null && !text.equals("")) {
            layout_content.setVisibility(View.VISIBLE);
            tv_content.setText(text);
        } else {
            layout_content.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored ucode preference, with an empty string as the default when none is saved.
     */
    public String getUcode() {
        return PreferenceUtils.get(activity, "ucode", "").toString();

    }

    /**
     * Returns the session's cached UserInfo, falling back to the JSON saved under user_detail in
     * the user_share_moshengren preferences. Returns null when nothing is saved or the JSON is
     * malformed. bindMessage and the resend handler call getIs_vip() on the result.
     */
    public UserInfo getUserInfo() {
        UserInfo info = SessionState.getInstance().getUserInfo();
         if (info==null ){
             String user_detail = PrefsHelper.getSecureString(activity.getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE), "user_detail");
             if (!user_detail.equals("")) {
                 try{
                     info = new Gson().fromJson(user_detail, UserInfo.class);
                 }catch (JsonSyntaxException je){
                     je.printStackTrace();
                 }

                 if (info!=null ){

                    // Caching the parsed object means later calls, including one per bound row,
                    // skip the preference read and the parse.
                    SessionState.getInstance().setUserInfo(info);
                 }

             }
        }

        return info;
    }


    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Builds a fresh dialog on every long press and shows it straight away; the delete item
     * removes the message from both storage and the visible list.
     */
    public  void showMessageMenu(final ChatMessage message) {

        dialog = new Dialog(activity, R.style.CustomDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_selete);

        WindowManager.LayoutParams mparams = dialog.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);
        // The divide runs first: on a 1080-pixel-wide display, 1080 / 5 * 4 gives 216 * 4 = 864
        // pixels.
        mparams.width = screenSize.x / 5 * 4;
        dialog.getWindow().setAttributes(mparams);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes first on every click, including item4, which has no case below
                // and so does nothing else.
                dialog.dismiss();
                switch (view.getId()) {
                    case R.id.item1: {// 复制
                        ClipboardUtils.copy(message.getContent(), activity);
                        AppUtils.showToast(activity, "复制成功");
                    }
                    break;

                    case R.id.item3: {// 删除
                        if (messageDao == null) {
                            messageDao = new ChatMessageDao(activity);
                        }

                        // Deletes by cId from storage, then removes the same object from the list
                        // and refreshes every row, since the positions after it shift by one.
                        messageDao.delete(message.getcId());

                        messages.remove(message);
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        };

        TextView copy_tv = (TextView) window.findViewById(R.id.item1);
        copy_tv.setOnClickListener(listener);
        View copy_line = (View) window.findViewById(R.id.item_line);

        // Copy is hidden for types 2, 3, 5 and 7 and shown for type 1; for any other type, such as
        // 9, both views keep the layout's default visibility.
        switch (message.getType()) {
            case 2:
            case 3:
            case 5:
            case 7:
                copy_tv.setVisibility(View.GONE);
                copy_line.setVisibility(View.GONE);
                break;

            case 1:
                copy_tv.setVisibility(View.VISIBLE);
                copy_line.setVisibility(View.VISIBLE);
                break;
        }

        TextView sign_tv = (TextView) window.findViewById(R.id.item3);
        sign_tv.setOnClickListener(listener);

        TextView more_tv = (TextView) window.findViewById(R.id.item4);
        more_tv.setOnClickListener(listener);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Binds one message, where position is already the message index with the header offset
     * removed. Messages whose from_uid matches the current user's uid go to the receive-side
     * views, and all others go to the send-side views, including the avatar loaded for that side.
     */
    public void bindMessage(MessageHolder holder, int position) {
        final ChatMessage item = messages.get(position);
        LogUtils.debug("voice", "item="+item.toString());
        int type = item.getType();
        // The time label is always shown on the first message; for later ones
        // DateHelper.needShowTime compares this message's addtime with the previous message's
        // addtime to decide.
        if (position >= 1) {
            ChatMessage chatMessage = messages.get(position - 1);
            if (!DateHelper.needShowTime(item.getAddtime(), chatMessage.getAddtime())) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
            }
        } else {
            //是否显示:时间
            holder.dateText.setVisibility(View.VISIBLE);
        }

        // addtime goes through Long.valueOf, so a non-numeric addtime throws NumberFormatException
        // during the bind.
        holder.dateText.setText(DateHelper.formatTime(Long.valueOf(item.getAddtime())));

        // String.valueOf turns a null from_uid into "null", so this comparison does not throw on a
        // missing sender.
        if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {//自己的uid
            targetUid = item.getTo_uid() + "";
            holder.sendContentLayout.setVisibility(View.GONE);
            holder.receiveContentLayout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + user.getHead_img(), holder.receiveAvatar, Application.getInstance().displayOptions);
        } else {
            targetUid = item.getFrom_uid() + "";
            holder.receiveContentLayout.setVisibility(View.GONE);
            holder.sendContentLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + item.getUid_logo(), holder.sendAvatar, Application.getInstance().displayOptions);
        }

        // Each listener needs the value for its own row, and the shared field would hold the last
        // row bound by the time of the click.
        final String rowTargetUid = targetUid;
        holder.sendAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender's profile opens only for a from_uid that is neither "0" nor empty,
                // and from_uid must be non-null at click time for these equals calls.
                if (!item.getFrom_uid().equals("0") && !item.getFrom_uid().equals("")) {
                    activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid",  rowTargetUid));

                }
            }
        });


        holder.receiveAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", user.getUid()));

            }
        });
        // Holders are recycled, so every optional view is hidden before the type switch; otherwise
        // a row could still show the views of the message it was bound to before.
        holder.receiveText.setVisibility(View.GONE);
        holder.sendText.setVisibility(View.GONE);
        holder.receiveImage.setVisibility(View.GONE);
        holder.sendImage.setVisibility(View.GONE);
        holder.receiveVoiceContainer.setVisibility(View.GONE);
        holder.sendVoiceContainer.setVisibility(View.GONE);
        holder.sendVoicePoint.setVisibility(View.GONE);
        holder.receiveGift.setVisibility(View.GONE);
        holder.sendGiftText.setVisibility(View.GONE);
        holder.sendGift.setVisibility(View.GONE);
        holder.receiveCaiquan.setVisibility(View.GONE);
        holder.sendCaiquan.setVisibility(View.GONE);
        holder.receiveHudong.setVisibility(View.GONE);
        holder.sendHudong.setVisibility(View.GONE);
        holder.resendLayout.setVisibility(View.GONE);
        String is_repeat = item.getIs_repeat();
        LogUtils.debug("MessageServices","chongfa = " +is_repeat);
        // is_repeat "1" shows the resend control. A VIP tap drops the old copy from storage and
        // from the list, sets the flag back to "0" and hands the same item to the message service
        // binder. A non-VIP tap opens My_HuiYuanActivity instead.
        if (is_repeat!=null && is_repeat.equals("1")){
            holder.resendLayout.setVisibility(View.VISIBLE);
            holder.resendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getUserInfo().getIs_vip()) {
                        if (messageDao == null) {
                            messageDao = new ChatMessageDao(activity);
                        }

                        messageDao.delete(item.getcId());

                        messages.remove(item);

                        item.setIs_repeat("0");
                        MessageServiceHelper.getInstance().getBinder().sendChatMessage(item);
                    }else {
                        activity.startActivity(new Intent(activity, My_HuiYuanActivity.class));
                    }

                }
            });


        }  else {
            holder.resendLayout.setVisibility(View.GONE);
        }

        // The colour span covers indexes 9 through 14, the six characters from the opening quote
        // to the closing quote; the end index 15 is exclusive.
        final String s = "收到一份礼物,可在'我的礼物'中查看";
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#02cda0"));
        spannableString.setSpan(colorSpan, 9, 9 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.sendGiftText.setText(spannableString);


        switch (type) {
            case 1:// 文本信息

                if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                    holder.receiveText.setVisibility(View.VISIBLE);
                    TextHelper.setText(activity, item
                            .getContent(), holder.receiveText);
                } else {
                    holder.sendText.setVisibility(View.VISIBLE);
                    TextHelper.setText(activity, item
                            .getContent(), holder.sendText);
                }

                break;
            case 2:// 图片信息
                if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                    ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + item
                            .getContent(), holder.receiveImage, Application.getInstance().displayOptions);
                    holder.receiveImage.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + item
                            .getContent(), holder.sendImage, Application.getInstance().displayOptions);
                    holder.sendImage.setVisibility(View.VISIBLE);
                }

                break;

            case 3:// 礼物
                // Here the side test is negated compared with the other cases, so the send-side
                // branch comes first; only this branch shows sendGiftText, which opens
                // My_LiwuActivity when tapped.
                if (!this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                    holder.sendContent.setBackgroundResource(R.drawable.shape_chat_bg);
                    holder.sendGiftText.setVisibility(View.VISIBLE);
                    holder.sendGift.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + item
                            .getContent(), holder.sendGift, Application.getInstance().displayOptions);
                } else {
                    holder.receiveContent.setBackgroundResource(R.drawable.shape_chat_bg);
                    ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + item
                            .getContent(), holder.receiveGift, Application.getInstance().displayOptions);
                    holder.receiveGift.setVisibility(View.VISIBLE);
                }
                break;


            case 5://骰子
                // The Handler is tied to the binding thread's looper and fires once, 800 ms after
                // the animated drawable is loaded. msg.what 1 targets the receive-side view and 2
                // the send-side view. game is cleared to 0 only when that delayed message arrives,
                // so a rebind of this row before then starts the animation again.
                final Handler handlerYaoShaiZi = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        item.setGame(0);
                        int YaoShaiZiResId2 = getDiceDrawable(item);
                        // When MatchState.isSoundEnabled is false the swap is skipped and the view keeps
                        // showing the animated drawable.
                        if (MatchState.isSoundEnabled) {
                            switch (msg.what) {
                                case 1:
                                    Glide.with((Activity) activity).load(YaoShaiZiResId2).into(holder.receiveHudong);
                                    break;
                                case 2:
                                    Glide.with((Activity) activity).load(YaoShaiZiResId2).into(holder.sendHudong);
                                    break;
                            }
                        }


                    }
                };

                //播放动画
                int luopan_resourceId = activity.getResources().getIdentifier("yaoshaizi", "drawable", activity.getPackageName());

                // game 1 first shows the drawable looked up by the name yaoshaizi and leaves the
                // handler to replace it later. Any other value shows the final face at once.
                // getIdentifier returns 0 when no drawable has that name.
                if ((item.getGame()) == 1) {
                    if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                        holder.receiveHudong.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(luopan_resourceId).into(holder.receiveHudong);
                        handlerYaoShaiZi.sendEmptyMessageDelayed(1, 800);
                    } else {//对方
                        holder.sendHudong.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(luopan_resourceId).into(holder.sendHudong);
                        handlerYaoShaiZi.sendEmptyMessageDelayed(2, 800);
                    }
                } else {
                    int YaoShaiZiResId = getDiceDrawable(item);
                    if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                        holder.receiveHudong.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(YaoShaiZiResId).into(holder.receiveHudong);
                    } else {//对方
                        holder.sendHudong.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(YaoShaiZiResId).into(holder.sendHudong);
                    }
                }
                break;


            case 7://拳
                // Same delayed swap as the dice case, but after 1900 ms and with the hand drawable
                // from getRockPaperScissorsDrawable. This handler never touches game.
                final Handler handlerServicer = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        int guoResId1 = getRockPaperScissorsDrawable(item);
                        if (MatchState.isSoundEnabled) {
                            LogUtils.debug("getResources11", "mContext=" + activity);

                            switch (msg.what) {
                                case 1:
                                    Glide.with((Activity)activity).load(guoResId1).into(holder.receiveCaiquan);
                                    break;
                                case 2:
                                    Glide.with((Activity)activity).load(guoResId1).into(holder.sendCaiquan);
                                    break;
                            }
                        }
                    }
                };


                int fuwuResId = this.activity.getResources().getIdentifier("caiquan", "drawable", this.activity.getPackageName());

                if ((item.getGame()) == 1) {
                    // Unlike the dice case, game is cleared before the animation starts, so a
                    // rebind during the 1900 ms delay shows the final hand at once instead of
                    // replaying the animation.
                    item.setGame(0);

                    if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                        holder.receiveCaiquan.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(fuwuResId).into(holder.receiveCaiquan);

                        handlerServicer.sendEmptyMessageDelayed(1, 1900);
                    } else {//对方
                        holder.sendCaiquan.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(fuwuResId).into(holder.sendCaiquan);

                        handlerServicer.sendEmptyMessageDelayed(2, 1900);
                    }

                } else {
                    int guoResId = getRockPaperScissorsDrawable(item);
                    if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                        holder.receiveCaiquan.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(guoResId).into(holder.receiveCaiquan);

                    } else {//对方
                        holder.sendCaiquan.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(guoResId).into(holder.sendCaiquan);

                    }
                }
                break;

            case 9://音频
                LogUtils.debug("VOICE", "item.getContent()=" + item.getContent());
                // For the current user's voice messages, the duration comes from the time query
                // parameter of the content string. Content without a '?' gets a blank duration
                // label.
                if (this.user.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                    holder.receiveText.setVisibility(View.GONE);
                    holder.receiveGift.setVisibility(View.GONE);
                    holder.receiveImage.setVisibility(View.GONE);
                    holder.receiveVoiceContainer.setVisibility(View.VISIBLE);
                    if (item.getContent().contains("?")){
                        Map<String, String> map = UrlUtils.parseParams(item.getContent());
                        String timeStr = "";
                        for(String key : map.keySet()){
                            String value = map.get(key);
                            if (key.equals("time")){
                                timeStr = value;
                                LogUtils.debug("fuwu","time="+timeStr);
                            }
                        }
                        try {
                            // Sixty seconds or more become minutes and seconds, so 75 gives 1'15''
                            // and 120 gives 2'. Shorter times get '' appended, so 45 gives 45''. A
                            // missing or non-numeric time makes Integer.valueOf throw, and the
                            // catch blanks the label.
                            int time = Integer.valueOf(timeStr).intValue();
                            if (time>=60){
                                if (time%60==0){
                                    timeStr = time/60 + "'";
                                }else {
                                    timeStr = time/60 + "'" + time%60 + "''";
                                }
                            }else {
                                timeStr = timeStr+"''";
                            }
                            holder.receiveVoiceLength.setText(timeStr);
                        }catch (Exception e){
                            holder.receiveVoiceLength.setText("");
                        }

                    }else {
                        holder.receiveVoiceLength.setText("");
                    }

                } else {
                    holder.sendText.setVisibility(View.GONE);
                    holder.sendGift.setVisibility(View.GONE);
                    holder.sendImage.setVisibility(View.GONE);
                    holder.sendVoiceContainer.setVisibility(View.VISIBLE);
                    // The dot stays visible only while to_phone is 1; onContentClick clears the
                    // flag when this bubble is played.
                    if (item.getTo_phone()==1){
                        holder.sendVoicePoint.setVisibility(View.VISIBLE);
                    }else {
                        holder.sendVoicePoint.setVisibility(View.GONE);
                    }

                    // Same duration parsing and formatting as the branch above, written to
                    // recorderTimeText for this side.
                    if (item.getContent().contains("?")){
                        Map<String, String> map = UrlUtils.parseParams(item.getContent());
                        String timeStr = "";
                        for(String key : map.keySet()){
                            String value = map.get(key);
                            if (key.equals("time")){
                                timeStr = value;
                            }
                        }
                        try {
                            int time = Integer.valueOf(timeStr).intValue();
                            if (time>=60){
                                if (time%60==0){
                                    timeStr = time/60 + "'";
                                }else {
                                    timeStr = time/60 + "'" + time%60 + "''";
                                }
                            }else {
                                timeStr = timeStr+"''";
                            }
                            holder.recorderTimeText.setText(timeStr);
                        }catch (Exception e){
                            holder.recorderTimeText.setText("");
                        }

                    }else {
                        holder.recorderTimeText.setText("");
                    }

                }

                break;
        }

        // This runs after the switch, so it overrides the backgrounds set in the gift case. Types
        // 2, 3, 5 and 7 use shape_chat_bg on both sides. Every other type uses
        // chat_board_content_bg_right on the receive side and chat_dialog_left on the send side.
        int bg;
        if (type != 3 && type != 2 && type != 5 && type != 7) {
            holder.receiveContent.setBackgroundResource(R.drawable.chat_board_content_bg_right);
            bg = R.drawable.chat_dialog_left;
        } else {
            holder.receiveContent.setBackgroundResource(R.drawable.shape_chat_bg);
            bg = R.drawable.shape_chat_bg;
        }
        holder.sendContent.setBackgroundResource(bg);

        holder.sendGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, My_LiwuActivity.class));
            }
        });

        holder.receiveContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu(item);
                // Returning true consumes the long press, so the click listener on the same view
                // does not also run when the finger lifts.
                return true;
            }
        });

        holder.sendContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu(item);
                return true;
            }


        });


        // Both bubbles route to onContentClick, which reads the tapped view's id to tell the two
        // voice sides apart.
        holder.receiveContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(v, item, holder);
            }
        });

        holder.sendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(v, item, holder);
            }
        });

        holder.sendCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, My_HuiYuanActivity.class));
            }
        });

        // VIP users always see the send-side content. For other users, is_contacts "1" replaces
        // the content with the cover, whose tap opens My_HuiYuanActivity, and any other value,
        // null included, shows the content. getUserInfo must return non-null here because
        // getIs_vip is called on it.
        String is_contacts = item.getIs_contacts();
        if (getUserInfo().getIs_vip()) {
            holder.sendCoverLayout.setVisibility(View.GONE);
            holder.sendContent.setVisibility(View.VISIBLE);
        }else {
            if (is_contacts != null && is_contacts.equals("1")) {
                holder.sendCoverLayout.setVisibility(View.VISIBLE);
                holder.sendContent.setVisibility(View.GONE);

            } else {
                holder.sendCoverLayout.setVisibility(View.GONE);
                holder.sendContent.setVisibility(View.VISIBLE);
            }
        }



    }


    /**
     * Stores the header and makes its row appear. When no header row existed, the item count and
     * every position change, so the whole list is refreshed. When a header row already exists,
     * only position 0 is rebound, with a payload.
     */
    public void setHeader(Chat chat) {
        this.header = chat;
        LogUtils.debug("setheader","111111111111mHeaderCount="+headerCount);
        if (headerCount!=1) {
            // this.headerCount writes the static field, so every adapter instance sees the change.
            this.headerCount=1;
            this.notifyDataSetChanged();
        }else {
            this.notifyItemRangeChanged(0,1,"");
        }

    }

    /**
     * Resets the count but keeps the header object; while the count is 0 no position maps to the
     * header type, so bindHeader is not reached.
     */
    public void removeHeader() {
        if (headerCount!=0) {
            this.headerCount=0;
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        // With 10 messages and a header this reports 11; without the header it reports 10.
        return this.messages.size() + headerCount;

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while headerCount is above 0.
        return position==0 && headerCount > 0 ?TYPE_HEADER:TYPE_MESSAGE;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header
        if (holder instanceof HeaderHolder) {
            this.bindHeader((HeaderHolder) holder);
        } else if (holder instanceof MessageHolder) {
            // Subtracting headerCount maps adapter positions to message indexes. With a header,
            // position 3 binds messages.get(2); without one, position 3 binds messages.get(3).
            this.bindMessage((MessageHolder) holder, position-headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(this.inflater.inflate(R.layout.activity_chat_kuoliezhanshi, parent, false));
        }
        if (viewType == TYPE_MESSAGE) {
            return new MessageHolder(this.inflater.inflate(R.layout.item_chat_board, parent, false));
        }
        // getItemViewType only returns the two types handled above.
        return null;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public LinearLayout kuolieLayout;
        public ImageView topImage;
        public XCRoundRectImageView headerAvatar;
        public TextView typeText;
        public LinearLayout tashiLayout;
        public LinearLayout taaiLayout;
        public LinearLayout tawanLayout;
        public LinearLayout tachangLayout;
        public TextView taaiText;
        public TextView tashiText;
        public TextView tawanText;
        public TextView tachangText;

        /**
         * Finds the header views once per inflated row and sizes the top image with the static
         * topImageParams last set by a ChatAdapter constructor.
         */
        public HeaderHolder(View convertView) {
            super(convertView);
            this.kuolieLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_kuolie);
            this.topImage = (ImageView) convertView
                    .findViewById(R.id.cv_top);
            this.headerAvatar = (XCRoundRectImageView) convertView
                    .findViewById(R.id.iv_header);
            this.typeText = (TextView) convertView
                    .findViewById(R.id.tv_type);
            this.tashiLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_tashi);
            this.taaiLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_taai);
            this.tawanLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_tawan);
            this.tachangLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_tachang);
            this.taaiText = (TextView) convertView
                    .findViewById(R.id.tv_taai);
            this.tashiText = (TextView) convertView
                    .findViewById(R.id.tv_tashi);
            this.tawanText = (TextView) convertView
                    .findViewById(R.id.tv_tawan);
            this.tachangText = (TextView) convertView
                    .findViewById(R.id.tv_tachang);

            topImage.setLayoutParams(topImageParams);
        }

    }

    /**
     * Declared non-static so its constructor can reach the adapter's sendParams and receiveParams;
     * every view is looked up once per inflated row and reused each time the holder is rebound.
     */
    class MessageHolder extends RecyclerView.ViewHolder {

        // 语音未听标记
        View sendVoicePoint;
        // 语音播放动画
        ImageView receiveVoiceAnim;
        ImageView sendVoiceAnim;
        // 语音时长
        TextView recorderTimeText;
        TextView receiveVoiceLength;
        LinearLayout receiveVoiceContainer;
        LinearLayout sendVoiceContainer;
        // 重发
        LinearLayout resendLayout;
        TextView dateText;
        TextView sendGiftText;
        LinearLayout sendContentLayout;
        XCRoundRectImageView sendAvatar;
        EmojiconTextView sendText;
        CustomRoundAngleImageView sendImage;
        ImageView receiveGift;
        ImageView sendGift;
        //动画表情
        ImageView sendHudong;
        ImageView receiveHudong;
        ImageView receiveCaiquan;
        ImageView sendCaiquan;
        LinearLayout receiveContentLayout;
        XCRoundRectImageView receiveAvatar;
        EmojiconTextView receiveText;
        CustomRoundAngleImageView receiveImage;
        LinearLayout receiveContent;
        LinearLayout sendContent;
        LinearLayout sendCoverLayout;


        public MessageHolder(View convertView) {
            super(convertView);
            sendVoicePoint = convertView.findViewById(R.id.tv_chat_send_content_voice_point);
            receiveVoiceAnim = (ImageView) convertView
                    .findViewById(R.id.tv_chat_receive_content_voice_anim);
            sendVoiceAnim = (ImageView) convertView
                    .findViewById(R.id.tv_chat_send_content_voice_anim);
            recorderTimeText = (TextView) convertView
                    .findViewById(R.id.talkTvRecorderTime);

            receiveVoiceLength = (TextView) convertView
                    .findViewById(R.id.tv_chat_receive_content_voice_length);

            receiveVoiceContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_chat_receive_content_voice_container);
            sendVoiceContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_chat_send_content_voice_container);

            resendLayout = (LinearLayout) convertView.findViewById(R.id.ll_chongfa);
            dateText = (TextView) convertView
                    .findViewById(R.id.tv_msg_chat_date);

            sendGiftText = (TextView) convertView
                    .findViewById(R.id.tv_chat_send_content_gift);
            sendContentLayout = (LinearLayout) convertView
                    .findViewById(R.id.chat_send_content_layout);
            sendAvatar = (XCRoundRectImageView) convertView
                    .findViewById(R.id.iv_chat_send_avatar);
            sendText = (EmojiconTextView) convertView
                    .findViewById(R.id.tv_chat_send_content_text);
            sendImage = (CustomRoundAngleImageView) convertView
                    .findViewById(R.id.iv_chat_send_content_image);
            receiveGift = (ImageView) convertView
                    .findViewById(R.id.iv_chat_receive_content_gift);
            sendGift = (ImageView) convertView
                    .findViewById(R.id.iv_chat_send_content_gift);
            sendHudong = (ImageView) convertView
                    .findViewById(R.id.iv_chat_send_content_hudong);
            receiveHudong = (ImageView) convertView
                    .findViewById(R.id.iv_chat_receive_content_hudong);
            receiveCaiquan = (ImageView) convertView
                    .findViewById(R.id.iv_chat_receive_content_caiquan);
            sendCaiquan = (ImageView) convertView
                    .findViewById(R.id.iv_chat_send_content_caiquan);

            receiveContentLayout = (LinearLayout) convertView
                    .findViewById(R.id.chat_receive_content_layout);
            receiveAvatar = (XCRoundRectImageView) convertView
                    .findViewById(R.id.iv_chat_receive_avatar);
            receiveText = (EmojiconTextView) convertView
                    .findViewById(R.id.tv_chat_receive_content_text);
            receiveImage = (CustomRoundAngleImageView) convertView
                    .findViewById(R.id.iv_chat_receive_content_image);

            receiveContent = (LinearLayout) convertView
                    .findViewById(R.id.ll_chat_receive_content);
            sendContent = (LinearLayout) convertView
                    .findViewById(R.id.ll_chat_send_content);

            sendCoverLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_chat_send_content_fugai);


            // setMargins changes the single shared sendParams object, so every send-side image
            // view ends up with the same params: margins in pixels of 20 left, 10 top, 10 right
            // and 10 bottom.
            sendParams.setMargins(20, 10, 10, 10);
            sendImage.setLayoutParams(sendParams);

            // The receive-side params mirror these, with the wider 20-pixel margin on the right
            // instead of the left.
            receiveParams.setMargins(10, 10, 20, 10);
            receiveImage.setLayoutParams(receiveParams);

        }

    }
}
