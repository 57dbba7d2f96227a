/*
 * Shows a RecyclerView with a caller-supplied header view at position 0, followed by one row per
 * TieZi reply. getItemCount adds one for the header, getItemViewType marks position 0 as the
 * header, and onBindViewHolder shifts later positions down by one before bindPost fills in the
 * avatar, name, time, sex icon and reply text. Avatar taps open a profile activity, and row taps
 * post the reply on EventBus.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.view.MyListView;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import org.simple.eventbus.EventBus;

public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM_ALT = 1;

    private Activity activity;
    /**
     * Held by reference; list index i is shown at adapter position i+1.
     */
    private List<TieZi> posts;
    /**
     * Used as-is as the header holder's item view and never inflated here, so it must be set
     * before the header row is created.
     */
    private View headerView;//头部布局

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps headerView without looking up any children; nothing is bound into it.
         */
        public HeaderViewHolder(View view) {
            super(view);
        }
    }
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public MyListView J;
        public RelativeLayout I;
        public XCRoundRectImageView K;
        public ImageView L;
        public EmojiconTextView M;
        public TextView N;
        public EmojiconTextView O;

        /**
         * Caches the clickable container I, avatar K, sex icon L, text M, time N and name O of one
         * reply row.
         */
        public ReplyViewHolder(View v) {
            super(v);
            this.J = (MyListView) v.findViewById(R.id.listview);
            this.I = (RelativeLayout) v.findViewById(R.id.ll_item);
            this.K = (XCRoundRectImageView) v.findViewById(R.id.iv_header);
            this.L = (ImageView) v.findViewById(R.id.iv_sex);
            this.M = (EmojiconTextView) v.findViewById(R.id.tv_content);
            this.N = (TextView) v.findViewById(R.id.tv_time);
            this.O = (EmojiconTextView) v.findViewById(R.id.tv_name);

        }
    }
    public PostDetailAdapter(Activity activity, List<TieZi> posts) {
        this.activity = activity;
        this.posts=posts;
    }
    public void setHeaderView(View view) {
        // Stores the header and notifies an insertion at position 0 so that the list draws it.
        headerView = view;
        notifyItemInserted(0);
    }

    //item展示
    private void bindPost(final ReplyViewHolder m, final int position){
        // position here is already a list index, because onBindViewHolder has shifted it.
        final TieZi post=posts.get(position);
        LogUtils.logDebug("cardInfo1111","pinglun ="+post.toString());
        ImageLoader.getInstance().displayImage("https://api.app.example/" + post.getHead_img(),m. K, Application.getInstance().imageOptions);
        String critic=post.getCritic();//判断设置评论
        // A non-empty critic turns the text into a reply line with the target name coloured:
        // critic "ab" and text "hi" give 回复ab：hi, and the span from 2 to 4 covers ab.
        if(critic!=null&&!critic.equals("")){
            String str=post.getText();
            LogUtils.logDebug("cardInfostr","str ="+str);
            LogUtils.logDebug("cardInfostr","critic ="+critic);
            SpannableString builder = new SpannableString("回复"+critic+"："+str);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#02cda0")), 2, critic.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            m.M.setText(builder);
        }else{
            // Without a critic, the text is shown plain.
            m.M.setText(post.getText());
        }
        m.O.setText(post.getName());
        // ctime is passed straight to DateUtils2.formatMonthDayTime.
        m.N.setText(DateUtils2.formatMonthDayTime(post.getCtime()));
        // Only 女 selects the female icon; every other value gets the male icon.
        if(post.getSex().equals("女")){
            m.L.setImageResource(R.mipmap.common_female);
        }else{
            m.L.setImageResource(R.mipmap.common_male);
        }
        //点击头像
        m.K.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile activity with the poster's uid as the extra uid.
                activity.startActivity(new Intent(activity,Detial_Self_Activity.class).putExtra("uid",post.getUid()));
            }
        });
        //点击回复
        m.I.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the whole reply object under TAG_XINGQING_PINGLUN_HUIFU.
                EventBus.getDefault().post(post,"TAG_XINGQING_PINGLUN_HUIFU");
            }
        });
    }


    @Override
    public int getItemCount() {
        // One extra slot for the header: 3 replies give 4 positions.
        return posts.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            // The header is the supplied view itself, so there is nothing to bind.
            return;
        }else if(holder instanceof ReplyViewHolder){
            // Adapter position 1 maps to posts[0].
            bindPost((ReplyViewHolder) holder,position-1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if(type == TYPE_HEADER){
            holder = new HeaderViewHolder(headerView);
        } else if(type == TYPE_ITEM){
            // Reply rows are inflated from items_recyclerview_pipei_detial with the parent's
            // layout params but are not attached.
            View view = inflater.inflate(R.layout.items_recyclerview_pipei_detial, viewGroup, false);
            holder = new ReplyViewHolder(view);
        }
        return holder;
    }
}
