/*
 * Feeds a RecyclerView with one profile header row, then one row per JiaoYou in items, then a
 * single footer row. getItemViewType maps each position to one of the three row kinds, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder then dispatches to
 * bindMyProfile, bindPeople or bindFooter, subtracting headerCount to turn an adapter position
 * into a list index. Tapping a row's like icon sends an addLike request through ApiRequest; on
 * success it swaps the like icon for the chat icon and broadcasts the new state on EventBus.
 * Tapping the chat icon calls isMsg before opening the chat screen, and a partial rebind with the
 * "关心" payload refreshes only those two icons.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.Home_KuoLie_Activity;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.entity.Chat_KuoLie;
import com.belbetro.moshengren.entity.JiaoYou;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.CustomImageView;
import com.belbetro.moshengren.view.FlowLayout;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Positions run: the header at 0 when headerCount > 0, then items from headerCount to headerCount
 * + items.size() - 1, then the footer at the last position.
 */
public class JiaoYouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_FOOTER = 2;
    /**
     * Number of rows before the list items. It is static, so every instance of the adapter shares
     * it, and setHeaderCount writes it for all of them.
     */
    public static int headerCount=1;
    public static final int DEFAULT_HEADER_COUNT=1;
    /**
     * Profile shown in the header row. While it is null the footer text is blank and the header
     * shows its empty layout.
     */
    JiaoYou jiaoyou_header;
    /**
     * The constructor replaces this with the caller's list object itself, so changes the caller
     * makes appear after a notify call.
     */
    private List<JiaoYou> items = new ArrayList<>();
    private Activity activity;
    /**
     * Set while an addLike request is in flight, so taps on any row's like icon are ignored until
     * the callback clears it.
     */
    boolean isCared = false;
    /**
     * When true, the footer shows the no-data text instead of the loading spinner.
     */
    boolean isRefreshing=false;
    public JiaoYouAdapter(Activity activity, List<JiaoYou> items) {
        this.activity = activity;
        this.items = items;
    }


    /**
     * Holds the header row's views: an empty-state layout, a filled layout with the
     * self-introduction text and tag flow, and a collapse icon.
     */
    public static class MyProfileHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView contentText;
        public FlowLayout tagLayout;
        public ImageView collapseIcon;
        public FrameLayout itemFrame;
        public LinearLayout emptyLayout;
        public LinearLayout itemLayout;
        public MyProfileHolder(View itemView) {
            super(itemView);
            emptyLayout=itemView.findViewById(R.id.ll_noitem);
            itemFrame=itemView.findViewById(R.id.fl_item);
            itemLayout=itemView.findViewById(R.id.ll_item);
            contentText=itemView.findViewById(R.id.tv_content);
            tagLayout=itemView.findViewById(R.id.fl_biaoqian);
            collapseIcon=itemView.findViewById(R.id.iv_shouqi);
        }
    }


    public int getHeaderCount(){
        return headerCount;
    }

    public void setheader(JiaoYou jiaoYou) {
        this.jiaoyou_header = jiaoYou;
    }

    public void setIsRefreshing(boolean refreshing){
        this.isRefreshing=refreshing;
    }
    /**
     * Assigns the static field, so the change affects every JiaoYouAdapter and shifts every item's
     * adapter position by the difference.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer plus headerCount header rows. For example, 12 items with
        // headerCount 1 give 14 rows, with the footer at position 13.
        return items.size()+1 + headerCount;
    }

    /**
     * Payload-aware bind. With no payload it does a full bind; otherwise only a "关心" payload on a
     * people row runs refreshLikeState, and any other payload leaves the row as it is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position,List payloads) {
        if (payloads.isEmpty()){
            //完全刷新
            onBindViewHolder(holder,position);
        }else {
            //部分刷新
            if (holder instanceof PeopleHolder) {
                if (payloads.contains("关心")) {
                    // Subtracts the header rows to get the item index.
                    refreshLikeState((PeopleHolder) holder, position - headerCount);
                }
            }
        }
    }

    /**
     * Three footer states. With no header profile the text is blank and the spinner keeps its
     * previous visibility. With fewer than 10 items, or during a refresh, it shows the no-data
     * text and hides the spinner; otherwise it shows the loading text and spinner. For example, 8
     * items give the no-data text, while 20 items with isRefreshing false give the spinner.
     */
    private void bindFooter(FooterHolder footerHolder) {
        if (jiaoyou_header==null) {
            footerHolder.footerText.setText("");
        }else if (items.size() < 10 || isRefreshing) {
            footerHolder.footerText.setText("此处无数据");
            footerHolder.progressBar.setVisibility(View.GONE);
        } else {
            footerHolder.footerText.setText("数据加载…");
            footerHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * True when the header profile has no self-introduction text; combined with ismy_tag to decide
     * whether the empty layout is shown.
     */
    boolean ismy_info=false;
    /**
     * True when the header profile has no tags.
     */
    boolean ismy_tag=false;
    /**
     * True until the first bindMyProfile call, which only clears it and leaves the header views
     * untouched.
     */
    boolean fistload=true;
    /**
     * Fills the header row from jiaoyou_header: the autograph text, one chip per comma-separated
     * tag value, and click handlers that open Home_KuoLie_Activity or post the show/hide event.
     * showEmptyLayout takes over when there is no header profile, or when both text and tags are
     * missing.
     */
    private void bindMyProfile(final MyProfileHolder myProfileHolder) {
        if (!fistload) {
            LogUtils.logDebug("fghfgh","000000000000000000000000jiaoyou_header="+jiaoyou_header);
            // The frame is made visible on every bind after the first.
            myProfileHolder.itemFrame.setVisibility(View.VISIBLE);
            /**------------------------------填充自我介绍和个性标签-----------------------------------------**/
            if (jiaoyou_header!= null) {
                myProfileHolder.emptyLayout.setVisibility(View.GONE);
                myProfileHolder.itemLayout.setVisibility(View.VISIBLE);
                String ziwojieshao = jiaoyou_header.getAutograph();
                if (ziwojieshao != null && !ziwojieshao.equals("")) {//填充自我介绍，并且记录自我介绍的状态
                    myProfileHolder.contentText.setVisibility(View.VISIBLE);
                    myProfileHolder.contentText.setText(ziwojieshao);
                    ismy_info = false;
                } else {
                    ismy_info=true;
                    myProfileHolder.contentText.setVisibility(View.GONE);
                }
                ArrayList<Chat_KuoLie> kuoliebiaoqians = jiaoyou_header.getTag();
                if (kuoliebiaoqians == null || kuoliebiaoqians.size() <= 0) {//填充个性标签，并且记录个性标签的状态
                    myProfileHolder.tagLayout.setVisibility(View.GONE);
                    ismy_tag=true;
                } else {
                    ismy_tag=false;
                    myProfileHolder.tagLayout.setVisibility(View.VISIBLE);
                    // Clears chips from the previous bind so a recycled holder does not keep
                    // adding duplicates.
                    myProfileHolder.tagLayout.removeAllViews();
                    for (int i1 = 0; i1 < kuoliebiaoqians.size(); i1++) {
                        String type = kuoliebiaoqians.get(i1).getType();
                        String text = kuoliebiaoqians.get(i1).getText();
                        if (!TextHelper.isNullOrEmpty(text)) {
                            // Each tag's text holds comma-separated values, one chip each. For
                            // example, "a,b,c" gives three chips, all with the background chosen
                            // by that tag's type.
                            String[] texts = text.split(",");
                            // The counter runs from 1 to texts.length and reads texts[about - 1],
                            // so each element from index 0 to length - 1 is used once.
                            for (int about = 1; about <= texts.length; about++) {
                                View views = View.inflate(activity, R.layout.bianqian_zhuye_item, null);
                                TextView bianqianhost = views.findViewById(R.id.tv_biaoqian);
                                // Chooses the chip background from the tag type; any type outside
                                // the four cases gets the same background as "我是".
                                switch (type) {
                                    case "我是":
                                        bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_woshi);
                                        break;
                                    case "我玩":
                                        bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_wowan);
                                        break;
                                    case "我常":
                                        bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_wochang);
                                        break;
                                    case "我爱":
                                        bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_woai);
                                        break;
                                    default:
                                        bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_woshi);
                                        break;
                                }
                                bianqianhost.setText(texts[about - 1]);
                                myProfileHolder.tagLayout.addView(views);
                            }
                        }
                    }
                }
                // The empty layout replaces the content only when both text and tags are missing;
                // if either is present, the filled layout stays.
                if (ismy_info && ismy_tag) {
                    showEmptyLayout(myProfileHolder);
                }
                myProfileHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, Home_KuoLie_Activity.class));
                    }
                });
            }else {
                showEmptyLayout(myProfileHolder);
            }
            // The collapse listener is attached whether or not a header profile exists.
            myProfileHolder.collapseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post("","TAG_SHOUYExianshiyincang");//显示或隐藏首页控件
                }
            });
        }else{
            fistload=false;
        }
    }
    /**
     * Fills one people row from items at the given index, which the caller has already shifted
     * past the header rows.
     */
    private void bindPeople(final PeopleHolder peopleHolder, final int position) {
        final JiaoYou item = items.get(position);
        LogUtils.logDebug("xingqingxingqing","xingqing222222="+item.toString());
        /**------------------------------填充当前列表项的动态数据-----------------------------------------**/
        ImageLoader.getInstance().displayImage("https://api.app.example/"+item.getHead_img(), peopleHolder.headerImage, Application.getInstance().displayOptions);
        peopleHolder.nameText.setText(item.getName());
        // Any sex value other than "女" shows the male icon.
        if (item.getSex().equals("女")) {
            peopleHolder.sexIcon.setImageResource(R.mipmap.common_female);
        } else {
            peopleHolder.sexIcon.setImageResource(R.mipmap.common_male);
        }
        String voice = item.getVoice();
        // The voice icon shows only for the exact string "1"; null or any other value hides it.
        if (voice!=null&&voice.equals("1")) {
            peopleHolder.voiceIcon.setVisibility(View.VISIBLE);
        } else {
            peopleHolder.voiceIcon.setVisibility(View.GONE);
        }
        // Builds the details line from age, city and distance, skipping any part that is null or
        // empty.
        ArrayList<String> aboutlist=new ArrayList<>();
        String age = item.getAge();
        String city = item.getCity();
        String distance = item.getDistance();
        if (age!=null&&!age.equals("")) {
            aboutlist.add(age);
        }
        if (city!=null&&!city.equals("")) {
            // Cities longer than 5 characters are cut to their first 5 characters plus an
            // ellipsis.
            if (city.length() > 5) {
                city = city.substring(0, 5) + "…";
            }
            aboutlist.add(city);
        }
        if (distance!=null&&!distance.equals("")) {
            aboutlist.add(distance);
        }
        if (aboutlist.size()>0) {
            // List.toString gives "[20, cityname, 1km]". Dropping the brackets and replacing each
            // comma with "·" gives "20· cityname· 1km", keeping the space after each separator; a
            // comma inside a value is also turned into "·".
            String about = aboutlist.toString().replace("[", "").replace("]", "").replace(",", "·");
            peopleHolder.detailsText.setText(about);
        }else {
            // Placeholder text used when age, city and distance are all empty.
            peopleHolder.detailsText.setText("Ta很神秘哦~");
        }
        // The content text is hidden in every people row.
        peopleHolder.contentText.setVisibility(View.GONE);
        String likeStatus = item.getLikeStatus();
        LogUtils.logDebug("xingqingxingqing","likeStatus="+likeStatus);
        /**------------------------------状态值（0：未关心，1：关心）控制显示【关心】还是【聊天图标】-----------------------------------------**/
        if (likeStatus != null && !likeStatus.equals("0")) {//已经关心的状态
            peopleHolder.likeIcon.setVisibility(View.GONE);
            peopleHolder.chatIcon.setVisibility(View.VISIBLE);
        } else { //未关心的状态
            peopleHolder.likeIcon.setVisibility(View.VISIBLE);
            peopleHolder.chatIcon.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so that they capture this row's item, not the one
        // a recycled holder showed before.
        bindLikeButton(peopleHolder, item);
        peopleHolder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat(item);
            }
        });
        /**------------------------------填充个性标签-----------------------------------------**/
        ArrayList<Chat_KuoLie> kuoliebiaoqians = item.getTag();
        // Builds chips the same way as the header row: one chip per comma-separated value, with
        // the background chosen by the tag type.
        if (kuoliebiaoqians==null||kuoliebiaoqians.size()==0){
            peopleHolder.tagLayout.setVisibility(View.GONE);
        }else {
            peopleHolder.tagLayout.setVisibility(View.VISIBLE);
            // Clears chips left from a recycled holder's previous item.
            peopleHolder.tagLayout.removeAllViews();
            for (int i1 = 0; i1 < kuoliebiaoqians.size(); i1++) {
                String type = kuoliebiaoqians.get(i1).getType();
                String text = kuoliebiaoqians.get(i1).getText();
                if (!TextHelper.isNullOrEmpty(text)){
                    String[] texts=text.split(",");
                    for (int about=1;about<=texts.length;about++){
                        View views= View.inflate(activity,R.layout.bianqian_zhuye_item,null);
                        TextView bianqianhost=views.findViewById(R.id.tv_biaoqian);
                        switch (type){
                            case "我是":
                                bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_woshi);
                                break;
                            case "我玩":
                                bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_wowan);
                                break;
                            case "我常":
                                bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_wochang);
                                break;
                            case "我爱":
                                bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_woai);
                                break;
                            default:
                                bianqianhost.setBackgroundResource(R.drawable.shape_check_kuolie_woshi);
                                break;
                        }
                        bianqianhost.setText(texts[about-1]);
                        peopleHolder.tagLayout.addView(views);
                    }
                }
            }
        }
        // Tapping the avatar opens Detial_Self_Activity, passing the item's uid as the "uid"
        // extra.
        peopleHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity,Detial_Self_Activity.class).putExtra("uid",item.getUid()));
            }
        });
    }
    /**
     * Holds one people row's views: avatar, voice, sex, like and chat icons, the name and details
     * texts, the hidden content text, and the tag flow.
     */
    public static class PeopleHolder extends RecyclerView.ViewHolder {
        public CustomImageView headerImage;
        public ImageView voiceIcon, chatIcon, likeIcon;
        public ImageView sexIcon;
        public TextView detailsText;
        public EmojiconTextView nameText, contentText;
        public FlowLayout tagLayout;
        public LinearLayout itemLayout;
        public PeopleHolder(View itemView) {
            super(itemView);
            headerImage = (CustomImageView) itemView.findViewById(R.id.iv_header);
            voiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            detailsText = (TextView) itemView.findViewById(R.id.tv_detials);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_prise);
            chatIcon=itemView.findViewById(R.id.tv_liaotian);
            contentText = itemView.findViewById(R.id.tv_content);
            tagLayout=itemView.findViewById(R.id.fl_biaoqian);
            itemLayout=itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Position 0 is the header only when headerCount > 0, the last position is always the footer,
     * and everything else is an item. With headerCount 0 and an empty list, the single position 0
     * is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position ==0&&headerCount>0){
            return TYPE_HEADER;
        }else if (position+1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Dispatches on the holder's class rather than the view type; people rows get position minus
     * headerCount as their list index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyProfileHolder){
            bindMyProfile((MyProfileHolder) holder);
        }else if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder)holder);
        }else if (holder instanceof PeopleHolder) {
            bindPeople((PeopleHolder)holder, position - headerCount);
        }
    }

    /**
     * Returns null for any view type other than the three constants; getItemViewType produces only
     * those three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType ==TYPE_HEADER){
            return new MyProfileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myjiaoyouderen, parent, false));
        }else if (viewType ==TYPE_ITEM){
            return new PeopleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jiaoyouderen, parent, false));
        }else if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }
    /**
     * Holds the footer's status text, spinner and layout, which bindFooter updates.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public TextView footerText;
        public ProgressBar progressBar;
        public RelativeLayout itemLayout;

        public FooterHolder(View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }







    /**
     * Attaches the like handler. It sends ucode, the item's uid and status "1" to addLike, guarded
     * by isCared so only one request runs at a time across all rows. On result code 0 it switches
     * the icons, sets the item's likeStatus to "1", calls MatchState.updateLikeState and posts a
     * TieZi carrying the uid and status; it also shows the server message as a toast.
     */
    private void bindLikeButton(final PeopleHolder holder, final JiaoYou item) {//点击我要关心按钮
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!isCared) {
                    isCared = true;
                    RequestParams params = new RequestParams();
                    params.add("ucode", getUcode());
                    params.add("uid", item.getUid());
                    params.add("status", "1");//status:1关心
                    new ApiRequest(activity, "https://api.app.example/addLike", params, false, null,
                            null, true, false, new ApiRequest.ResultCallback() {
                        @Override
                        public void onResult(Message msg) {
                            // The flag is cleared before the switch, so any result code, not only
                            // 0 and 10006, re-enables the handler.
                            isCared = false;
                            switch (msg.what) {
                                case 0:
                                    String message = msg.getData().getString("msg");
                                    // The view and state updates are posted to a Handler created
                                    // on the callback's thread, so they run after onResult
                                    // returns; the toast below is shown first.
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.likeIcon.setVisibility(View.GONE);
                                            holder.chatIcon.setVisibility(View.VISIBLE);
                                            item.setLikeStatus("1");
                                            MatchState.updateLikeState("1");
                                            TieZi tieZi=new TieZi();
                                            tieZi.setUid(item.getUid());
                                            tieZi.setLikeStatus(item.getLikeStatus());
                                            EventBus.getDefault().post(tieZi,"TAG_TYPE_TIEZHIGUANXIN");//广播关心状态的变化
                                        }
                                    });
                                    AppUtils.showToast(activity, message);
                                    break;
                                // Code 10006 shows nothing, and the icons stay as they were.
                                case 10006:
                                    isCared = false;
                                    break;
                            }
                        }
                    });
                }
            }

        });

    }






    /**
     * Partial-bind version of the like/chat icon logic in bindPeople. The position is a list
     * index, already shifted past the header rows.
     */
    private void refreshLikeState(PeopleHolder holder, int position) {//只修改关心状态
        JiaoYou item = items.get(position);
        String likeStatus = item.getLikeStatus();
        if (likeStatus!=null&&!likeStatus.equals("0")){
            holder.likeIcon.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(View.VISIBLE);
        }else {
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.chatIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Calls isMsg with the item's uid and opens the chat only on result code 0. It builds a
     * ChatMessage with the target's uid, avatar and name, and starts ChatBoard_LY_Activity with it
     * as the "obj_send" extra and a slide-in transition. Code 10006 toasts the server message and
     * passes the response bundle to DialogHelper.handleVipResult; other codes do nothing.
     */
    private void openChat(final JiaoYou item) {//进入聊天页面
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("uid", item.getUid());
        params.add("version", "1");
        new ApiRequest(activity, "https://api.app.example/isMsg", params, false, null, null, false, false,
                new ApiRequest.ResultCallback() {

                    @Override
                    public void onResult(Message msg) {
                        switch (msg.what) {
                            case 0://进入聊天页面
                                com.belbetro.moshengren.db.ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setTo_uid(item.getUid());
                                chatMessage.setTouid_logo(item.getHead_img());
                                chatMessage.setTouid_name(item.getName());
                                Intent intent = new Intent(activity, ChatBoard_LY_Activity.class);
                                intent.putExtra("obj_send", chatMessage);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 10006:

                                Bundle data = msg.getData();
                                String message = data.getString("msg");
                                AppUtils.showToast(activity, message);
                                DialogHelper.handleVipResult(null, activity, data);
                                break;
                        }
                    }
                });
    }
    /**
     * Hides the filled layout and shows the empty one, which opens Home_KuoLie_Activity when
     * tapped.
     */
    private void showEmptyLayout(MyProfileHolder holder) {
        holder.itemLayout.setVisibility(View.GONE);
        holder.emptyLayout.setVisibility(View.VISIBLE);
        holder.emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, Home_KuoLie_Activity.class));
            }
        });
    }
    /**
     * Reads the stored "ucode" preference with an empty default; the value is sent with every
     * addLike and isMsg request.
     */
    public String getUcode() {//获取用户ucode
        return PreferenceUtils.getString(activity, "ucode", "").toString();
    }
}
