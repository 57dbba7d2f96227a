/*
 * Shows a list of mood entries followed by one footer row that reports a loading, empty or hidden
 * state. An item row shows its date and time, text clamped to three lines with an expand toggle,
 * an optional voice clip, and up to three thumbnails that open ImagePagerActivity. When deletable
 * is set, a row can also start the DeleteClickListener, DeleteConfirmListener and
 * DeleteResponseHandler chain, which reads and writes items, activity and deleting directly.
 * Partial rebinds pass a string payload, so an expand toggle only changes the text limits.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.SoundPlayer;
import com.belbetro.moshengren.utils.TextHelper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 1;

    public static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Static and written by every constructor; MoodViewHolder reads it to size the thumbnails.
     */
    public static int screenWidth;

    /**
     * Static, so all instances, the static MoodViewHolder and the delete chain use the Activity of
     * the adapter constructed most recently.
     */
    static Activity activity;

    /**
     * The caller's list, stored by reference; RemoveItemTask removes deleted entries from it
     * directly.
     */
    List<XingQing> items;

    /**
     * Adds one footer row after the items; getItemCount and getItemViewType both depend on it.
     */
    private int footerCount = 1;

    /**
     * Read only in bindItem; when true, each row bound afterwards shows a delete button wired to
     * DeleteClickListener.
     */
    boolean deletable = false;

    /**
     * "1" shows the spinner and the loading text, "2" shows the no-data text, "3" hides the
     * footer; any other value leaves the footer as it was last bound.
     */
    String footerState = "1";

    /**
     * Set true by DeleteConfirmListener, and cleared by DeleteResponseHandler on failure or by
     * ResetFlagTask after success.
     */
    boolean deleting = false;

    /**
     * Index that refreshLocal notifies; it starts at -1 and is not assigned inside this class.
     */
    int position = -1;

    public MoodAdapter(Activity activity, List<XingQing> items) {
        this.activity = activity;
        this.items = items;
        // Takes the display width in pixels from the WindowManager; it must be set before the
        // first onCreateViewHolder, because MoodViewHolder sizes its thumbnails from it.
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point(); 
        wm.getDefaultDisplay().getSize(size);
        this.screenWidth = size.x;
    }

    /**
     * Rebinds a possibly recycled holder in full: the text, voice and image sections are each
     * shown or hidden explicitly, so nothing from the previous item stays visible.
     */
    private void bindItem(final MoodViewHolder holder, int position) {
        final XingQing xingQing = items.get(position);

        // 时间处理
        String ctime = xingQing.getCtime();
        holder.dayText.setText(DateUtils2.formatMonthDayOrToday(ctime));

        // 时间处理
        String time = DateUtils2.formatHourMinute(ctime);
        holder.timeText.setText(time);

        // 内容
        holder.contentText.setMaxLines(Integer.MAX_VALUE);

        String[] images;
        String title = xingQing.getTitle();
        if (title != null && !title.equals("")) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(title);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        // 语音
        final String voiceUrl = xingQing.getVoice();
        // The click listener is replaced on every bind, so it always plays this item's clip; the
        // URL is the API base followed by the stored path, and SoundPlayer is released before
        // AudioPlayer starts.
        if (voiceUrl != null && !voiceUrl.equals("")) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            // 时间长度
            String mtime = DateUtils2.appendQuote(TextHelper.trimNull(xingQing.getVoice_time()));
            holder.voiceDurationText.setText(mtime);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            // 语音点击
            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SoundPlayer.release();
                    String url = "https://api.app.example/" + voiceUrl;
                    AudioPlayer.play(activity, url, holder.playIcon, holder.voiceAnim);
                }
            });
        } else {
            holder.voiceLayout.setVisibility(View.GONE);
        }

        // 图片
        images = xingQing.getImgs();

        LogUtils.logDebug("klsdjasklda","images="+images);

        // 设置图片
        if (images != null && images.length > 0 && images[0] != null && !images[0].equals("")) {
            holder.image1.setVisibility(View.INVISIBLE);
            holder.image2.setVisibility(View.INVISIBLE);
            holder.image3.setVisibility(View.INVISIBLE);
            holder.imageLayout.setVisibility(View.VISIBLE);

            // 数组转换成 ArrayList
            List wordList = Arrays.asList(images);
            // Copied into a real ArrayList because loadImage takes ArrayList<String> and puts that
            // list into the viewer intent.
            final ArrayList<String> imgList = new ArrayList<>();
            imgList.addAll(wordList);

            int size = imgList.size();

            switch (size) {
                case 3:
                    loadImage(holder.image3, imgList, 2);
                    loadImage(holder.image2, imgList, 1);
                    loadImage(holder.image1, imgList, 0);
                    break;
                case 2:
                    loadImage(holder.image2, imgList, 1);
                    loadImage(holder.image1, imgList, 0);
                    break;
                case 1:
                    loadImage(holder.image1, imgList, 0);
                    break;
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

        // Runs once after layout, because it removes itself first. It measures the line count and
        // records havemore, then applies the item's stored ismore flag. For example, a five-line
        // text with ismore false shows the expand row with "展开" and three lines, while a text of
        // three or fewer lines hides the expand row and allows 50 lines.
        holder.contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 避免重复回调
                // 走到这里，说明layout已经完成了，可以获取行数了
                if (holder.contentText.getLineCount() > 3) {
                    xingQing.setHavemore(true);
                    holder.expandLayout.setVisibility(View.VISIBLE);
                    holder.expandIcon.setImageResource(R.mipmap.mood_arrow);
                    holder.expandText.setText("展开");
                    holder.contentText.setMaxLines(3);
                } else {
                    xingQing.setHavemore(false);
                    holder.expandLayout.setVisibility(View.GONE);
                    holder.expandIcon.setImageResource(R.mipmap.mood_arrow0);
                    holder.expandText.setText("收起");
                    holder.contentText.setMaxLines(Integer.MAX_VALUE);
                }
                // This block overrides the one above with the item's stored state, so a row the
                // user expanded stays expanded after it is rebound.
                if (xingQing.isHavemore()){
                    if (!xingQing.isIsmore()){
                        holder.expandLayout.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageResource(R.mipmap.mood_arrow);
                        holder.contentText.setMaxLines(3);
                        holder.expandText.setText("展开");
                    } else {
                        holder.expandLayout.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageResource(R.mipmap.mood_arrow0);
                        holder.contentText.setMaxLines(Integer.MAX_VALUE);
                        holder.expandText.setText("收起");
                    }
                } else {
                    holder.expandLayout.setVisibility(View.GONE);
                    holder.contentText.setMaxLines(50);
                }
            }
        });

        // Toggles the stored flag and rebinds with the "开收" payload, which reaches refreshExpand
        // rather than bindItem, so images and listeners are not reloaded; it uses the position
        // captured at bind time.
        holder.expandLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!xingQing.isIsmore()){
                    xingQing.setIsmore(true);
                }else{
                    xingQing.setIsmore(false);
                }
                notifyItemRangeChanged(position,1,"开收");
            }
        });

        // 删除
        if (deletable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The listener keeps this bind-time position, which the delete chain later uses as the
            // removal index.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, xingQing, position));
        }
    }

    /**
     * Applies the same rules as the second half of the layout callback, but uses the havemore
     * value recorded earlier instead of measuring again.
     */
    private void refreshExpand(MoodViewHolder holder, int position) {
        final XingQing xingQing = items.get(position);
        if (xingQing.isHavemore()){
            if (!xingQing.isIsmore()){
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.expandIcon.setImageResource(R.mipmap.mood_arrow);
                holder.contentText.setMaxLines(3);
                holder.expandText.setText("展开");
            } else {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.expandIcon.setImageResource(R.mipmap.mood_arrow0);
                holder.contentText.setMaxLines(Integer.MAX_VALUE);
                holder.expandText.setText("收起");
            }
        } else {
            holder.expandLayout.setVisibility(View.GONE);
            holder.contentText.setMaxLines(50);
        }
    }

    /**
     * Loads the API base plus the relative path with the application's image options. A tap passes
     * the unprefixed list and the tapped index to ImagePagerActivity.
     */
    private void loadImage(final ImageView imageView,final ArrayList<String> url_strings, final int position) {
        imageView.setVisibility(View.VISIBLE);
        String url = url_strings.get(position);
        url = "https://api.app.example/" + url;
        LogUtils.logDebug("klsdjasklda","url="+url);
        ImageLoader.getInstance().displayImage(url, imageView, Application.getInstance().imageOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                intent.putExtra("image_urls", url_strings);
                intent.putExtra("image_index", position);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reads the user code from preferences, with an empty string as the default;
     * DeleteConfirmListener sends it with delete requests.
     */
    public String getUcode() {
        return PreferenceUtils.get(activity, "ucode", "").toString();
    }

    private void bindFooter(FooterViewHolder holder) {
        switch (footerState){
            case "1":// 加载数据
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.footerProgress.setVisibility(View.VISIBLE);
                holder.footerText.setText("数据加载…");
                break;
            case "2":// 加载无数据
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.footerProgress.setVisibility(View.GONE);
                holder.footerText.setText("此处无数据");
                break;
            case "3":// 加载隐藏
                holder.footerLayout.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }

    public void setFooterState(String footerState) {
        this.footerState = footerState;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Notifies one row at the index in position with the "点赞" payload, which the payload switch
     * below does not handle.
     */
    public void refreshLocal(){
        LogUtils.logDebug("my","局部刷新");
        notifyItemRangeChanged(position,1,"点赞");
    }

    @Override
    public int getItemCount() {
        // An empty list still gives 1, the footer alone.
        return items.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.logDebug("getItemViewType", "position=" + position);
        // The last index is the footer; for example, 4 items give a count of 5, and position 4 is
        // the footer.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof MoodViewHolder) {
            bindItem((MoodViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        LogUtils.logDebug("onBindViewHolder","payloads="+payloads);
        // Empty payloads mean a full bind. Otherwise the payload list's toString has its brackets
        // removed, so ["开收"] becomes "开收". Merged payloads such as ["开收", "开收"] become "开收, 开收"
        // and match no case.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            String str = payloads.toString().replace("[", "").replace("]", "");
            LogUtils.logDebug("xiangqingy","局部刷新str="+str);
            if (holder instanceof MoodViewHolder){
                switch (str){
                    case "刷新":
                        LogUtils.logDebug("my","刷新");
                        break;
                    case "开收":
                        LogUtils.logDebug("my","开收");
                        refreshExpand((MoodViewHolder) holder, position);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM){
            return new MoodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_xingqing2, parent, false));
        }else if (viewType == VIEW_TYPE_FOOTER){
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.detial_item_foot,parent,false));
        }
        return null;
    }

    /**
     * Looks up the row's views once and gives the three thumbnails square sizes based on the
     * static screen width.
     */
    public static class MoodViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteButton;
        TextView timeText;
        TextView dayText;
        TextView expandText;
        ImageView expandIcon;
        LinearLayout expandLayout;
        public EmojiconTextView contentText;
        public LinearLayout voiceLayout;
        public TextView voiceDurationText;
        public ImageView voiceAnim;
        public ImageView playIcon;
        public LinearLayout imageLayout;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public MoodViewHolder(View itemView) {
            super(itemView);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            expandText = (TextView) itemView.findViewById(R.id.tv_kaishou);
            expandIcon = (ImageView) itemView.findViewById(R.id.iv_kaishou);
            expandLayout = (LinearLayout) itemView.findViewById(R.id.ll_kaishou);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.tv_content);
            voiceLayout = (LinearLayout) itemView.findViewById(R.id.ll_huzhu_voice);
            voiceDurationText = (TextView) itemView.findViewById(R.id.tv_mtime);
            voiceAnim = (ImageView) itemView.findViewById(R.id.iv_donghua);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.ll_tupian);
            image1 = (ImageView) itemView.findViewById(R.id.iv_img1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_img3);

            // 图片设置
            // 计算图片宽高
            int w = (screenWidth - ClipboardUtils.dip2px(activity, 10.0F) * 9) / 3;
            int h = w;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) w, (int) h);
            // image1 and image2 share this LayoutParams, which has a right margin, while image3
            // gets one without a margin, so the gaps fall only between thumbnails.
            layoutParams.setMargins(0, 0, (int) ClipboardUtils.dip2px(activity, 10.0F), 0);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) w, (int) h);

            // 设置图片宽高
            image1.setLayoutParams(layoutParams);
            image2.setLayoutParams(layoutParams);
            image3.setLayoutParams(layoutParams2);
        }
    }

    // 底部加载中
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout footerLayout;
        public TextView footerText;
        public ProgressBar footerProgress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            footerProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
