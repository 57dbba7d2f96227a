/*
 * Shows a RecyclerView list of FXZQ posts followed by a single footer row that reports whether
 * more posts are loading. getItemViewType marks the last position as the footer,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes to bindItem or
 * bindFooter. A partial rebind carrying the payload 关心 refreshes only the reply count. Taps on the
 * vote, comment and delete controls are passed to the PlayerListener given at construction, and
 * voice taps go to AudioPlayer. setReachedEnd stores the paging state that the footer reads, and
 * setListViewHeight is a standalone helper for sizing a ListView.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.FXZQ;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PlayerListener;
import com.belbetro.moshengren.utils.TextHelper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class FxzqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * View-type codes: the footer uses 2 and post rows use 1.
     */
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 1;
    /**
     * The caller's list, held by reference; an adapter position maps straight to a list index
     * because the footer comes last.
     */
    ArrayList<FXZQ> fxzqList_fxzq = new ArrayList<>();
    /**
     * Set through setReachedEnd; when true, the footer shows the no-more text even when ten or
     * more posts are present.
     */
    boolean footerNoMore = false;
    public static final int TYPE_ITEM_ALT = 1;
    /**
     * When true, each row shows the own-post bar with its time and delete control.
     */
    boolean isMyPost;

    /**
     * Holds the footer layout, its status text J and its progress bar K; bindFooter toggles the
     * last two.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout I;
        public TextView J;
        public ProgressBar K;

        public FooterViewHolder(View view) {
            super(view);
            this.I = (RelativeLayout) view.findViewById(R.id.ll_item);
            this.J = (TextView) view.findViewById(R.id.tv_footer);
            this.K = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public EmojiconTextView I;
        public LinearLayout J;//我的疑问
        public TextView K;//时间
        public ImageView L;//我的疑问的删除
        public LinearLayout M;//话主语音
        public ImageView N;//语音播放按钮
        public ImageView O;//语音播放的动画
        public TextView P;//话主语音时长

        public LinearLayout Q;//评论
        public TextView T;//评论 数量
        public TextView U;
        public TextView V;
        public ImageView W;//反对 图标
        public ImageView X;//赞同 图标
        public TextView Y;//点击评论

        public LinearLayout opposeLayout;//反对部分
        public LinearLayout S;//点赞部分
        public ItemViewHolder(View view) {
            super(view);
            this.J = (LinearLayout) view.findViewById(R.id.fxzq_my_ll);//我的疑问
            this.K = (TextView) view.findViewById(R.id.fxzq_time);//时间
            this.L = (ImageView) view.findViewById(R.id.fxzq_delete);//我的疑问的删除

            this.I = (EmojiconTextView) view.findViewById(R.id.fxzq_text);//发泄-文字
            this.M = (LinearLayout) view.findViewById(R.id.ll_huzhu_voice);//语音播放部分
            this.N = (ImageView) view.findViewById(R.id.iv_play);//语音播放按钮
            this.O = (ImageView) view.findViewById(R.id.iv_donghua);//语音播放的动画
            this.P = (TextView) view.findViewById(R.id.tv_mtime);//语音时长
            this.Q = (LinearLayout) view.findViewById(R.id.fxzq_ll_pinglun);//“评论”
            this.opposeLayout = (LinearLayout) view.findViewById(R.id.fxzq_ll_fandui);//反对布局
            this.S = (LinearLayout) view.findViewById(R.id.fxzq_ll_zantong);//赞同布局
            this.T = (TextView) view.findViewById(R.id.fxzq_pinglun);//评论
            this.U = (TextView) view.findViewById(R.id.fxzq_fandui);//反对
            this.V = (TextView) view.findViewById(R.id.fxzq_zantong);//赞同
            this.W = (ImageView) view.findViewById(R.id.fxzq_iv_fandui);//反对 图标
            this.X = (ImageView) view.findViewById(R.id.fxzq_iv_zantong);//赞同 图标
            this.Y = (TextView) view.findViewById(R.id.fxzq_click_fbpl);//点击评论
        }
    }
    /**
     * Package-private so DeleteConfirmCallback can reach it through DeleteClickListener; it
     * receives the comment, vote and status events.
     */
    PlayerListener actionListener;
    public FxzqAdapter(Activity activity, ArrayList<FXZQ> fxzqList_fxzq,boolean isMyPost, PlayerListener actionListener) {
        this.activity = activity;
        this.fxzqList_fxzq=fxzqList_fxzq;
        this.isMyPost=isMyPost;
        this.actionListener=actionListener;
    }

    //item展示
    private void bindItem(final ItemViewHolder m, final int position){
        // Holders are recycled, so each branch below sets both the shown and the hidden state
        // explicitly rather than relying on the layout's defaults.
        final FXZQ fxzq=fxzqList_fxzq.get(position);
        // voice decides the layout below: a non-empty value shows the voice panel, while null or
        // empty shows the text field.
        final String voice=fxzq.getVoice();
        if(isMyPost){
            m.J.setVisibility(View.VISIBLE);
            // A new DeleteClickListener is created on each bind, capturing this post and position;
            // its dialog callback later stops audio and calls onStatusChanged.
            m.L.setOnClickListener(new DeleteClickListener(this, fxzq,position));
            String time= DateUtils2.formatTimestamp(TextHelper.parseNumber(fxzq.getCtime()), "MM-dd HH:mm");
            m.K.setText(time);
        }else{
            m.J.setVisibility(View.GONE);
        }
        //如果是语音，文本框 和语音部分的显示控制
        if(voice!=null&&!voice.equals("")){
            m.I.setVisibility(View.GONE);
            m.M.setVisibility(View.VISIBLE);
            // voice_time is parsed as a number and formatted by DialogHelper.formatDuration for
            // the duration label.
            String mtime=DialogHelper.formatDuration(TextHelper.parseNumber(fxzq.getVoice_time()));
            m.P.setText(mtime);
            m.M.setVisibility(View.VISIBLE);
            // The full address built here is both what a tap plays and what is compared with
            // AudioPlayer.currentUrl.
            final String url="https://api.app.example/"+voice;

            //语音播放点击事件
            m.M.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // AudioPlayer receives both the button view and the animation view, so it can
                    // switch their images itself.
                    AudioPlayer.play(activity,url,m.N,m.O);
                }
            });
            // Only the row whose address matches AudioPlayer's current one gets the playing look,
            // so a recycled holder does not keep another row's playing state.
            if(url.equals(AudioPlayer.currentUrl)){
                ImageLoader.getInstance().displayImage("drawable://2131558619", m.N);
                Glide.with(activity).load(R.drawable.shudong_yuyin).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(m.O);
            }else{
                ImageLoader.getInstance().displayImage("drawable://2131558618", m.N);
                Glide.with(activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(m.O);
            }
        }else{
            m.I.setText(fxzq.getText());
            m.I.setVisibility(View.VISIBLE);
            m.M.setVisibility(View.GONE);
        }

        // A status of "1" highlights agree, any other non-empty value highlights oppose, and null
        // or empty shows plain labels without counts.
        String status=fxzq.getStatus();
        //如果没有反对让赞   则显示初始状态  否者显示具体
        if(status!=null&&!status.equals("")){
            if(status!=null&&status.equals("1")){//赞同
                m.W.setImageResource(R.mipmap.niming_icon_fandui);
                m.X.setImageResource(R.mipmap.niming_icon_zantong_pre);
                // Once a vote exists, both counts are shown, for example 反对 3人 and 赞同 5人.
                setColoredText(m.U,"反对 "+fxzq.getNo()+"人","#000000");
                setColoredText(m.V,"赞同 "+fxzq.getYes()+"人","#000000");
            }else{//反对
                m.W.setImageResource(R.mipmap.niming_icon_fandui_pre);
                m.X.setImageResource(R.mipmap.niming_icon_zantong);
                setColoredText(m.U,"反对 "+fxzq.getNo()+"人","#000000");
                setColoredText(m.V,"赞同 "+fxzq.getYes()+"人","#000000");
            }
        }else{
            m.W.setImageResource(R.mipmap.niming_icon_fandui);
            m.X.setImageResource(R.mipmap.niming_icon_zantong);
            // Posts without a vote show only the bare labels, with no counts.
            m.U.setText("反对");
            m.V.setText("赞同");
        }
        //评论数量
        m.T.setText("评论 "+fxzq.getReply());

        //点击评论
        m.Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the comment prompt Y and the comment bar Q report the post's fid through
                // onError.
                actionListener.onError(fxzq.getFid());
            }
        });
        //“评论”进入评论
        m.Q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onError(fxzq.getFid());
            }
        });
        //反对
        m.opposeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oppose sends vote code "2" and agree sends "1", each together with the position
                // captured at bind time.
                actionListener.onTrackChanged(fxzq.getFid(),"2",position);
            }
        });
        //赞同
        m.S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onTrackChanged(fxzq.getFid(),"1",position);
            }
        });
    }

    /**
     * Partial bind for the 关心 payload: only the reply-count label is rewritten, so the voice, vote
     * and delete views keep their current state.
     */
    private void bindReplyCount(final ItemViewHolder m, int position){
        FXZQ fxzq=fxzqList_fxzq.get(position);
        LogUtils.logDebug("fid2fid2", "position="+position);
        LogUtils.logDebug("fid2fid2","getReply="+fxzq.getReply());
        //评论数量
        m.T.setText("评论 "+fxzq.getReply());
    }

    private void bindFooter(FooterViewHolder f) {
        // The loading text needs at least ten posts and no end flag; fewer than ten posts, or the
        // end flag, gives the no-more text and hides the progress bar.
        if(fxzqList_fxzq.size()>=10&&!footerNoMore){
            f.K.setVisibility(View.VISIBLE);
            f.J.setText("数据加载…");
        }else{
            f.K.setVisibility(View.GONE);
            f.J.setText("没有更多啦");
        }

    }
    /**
     * 设置 颜色
     * */
    private void setColoredText(TextView textView, String text, String color){
        // The span starts at index 2, so in "反对 3人" it colours " 3人" and leaves the two-character
        // label as it was; the text must be at least two characters long.
        SpannableStringBuilder temp = new SpannableStringBuilder(text);
        temp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 2, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(temp);
    }

    /**
     * Sizes a ListView to all its rows plus dividers. For example, 3 rows of 100 px with 1 px
     * dividers give 302. With zero rows the divider term is zero.
     */
    public void setListViewHeight(ListView listView) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an unspecified spec in both directions, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.footerNoMore = reachedEnd;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer, so with no posts the list still shows the footer alone.
        return fxzqList_fxzq.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 10 posts the count is 11, and position 10 returns
        // TYPE_FOOTER.
        if(position+1==getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FooterViewHolder){
            bindFooter((FooterViewHolder) holder);
        }else if(holder instanceof ItemViewHolder){
            bindItem((ItemViewHolder) holder,position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        LogUtils.logDebug("fghfgh", "payloads="+payloads+"   position="+position);
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else{
            // The payload list is flattened to text: [关心] becomes 关心, while two payloads such as
            // [关心, 关心] become "关心, 关心" and fall through to a full rebind.
            String payload=payloads.toString().replace("[","").replace("]","");
            if(holder instanceof ItemViewHolder && payload.equals("关心")){
                bindReplyCount((ItemViewHolder) holder, position);
            }else{
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if(type == TYPE_ITEM){
            View view = inflater.inflate(R.layout.items_recyclerview_fxzq, viewGroup, false);
            holder = new ItemViewHolder(view);
        }else if(type == TYPE_FOOTER){
            View view = inflater.inflate(R.layout.item_foot, viewGroup, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }
}
