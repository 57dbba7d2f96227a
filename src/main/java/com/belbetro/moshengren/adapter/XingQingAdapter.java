/*
 * Drives a RecyclerView feed of XingQing posts with a header row at position 0 and a loading or
 * end footer at the last position, so adapter position p maps to items index p - 1. Each post row
 * binds the author, the text, an optional voice clip, up to three images, and the praise and
 * follow controls. Taps open the profile, report, detail or image pager screens. Partial refreshes
 * arrive as string payloads in the three-argument onBindViewHolder and update only the follow
 * icon, the praise count or the voice animation. The activity and screen width are static, so the
 * most recently built adapter's values are shared by every instance and by the ItemViewHolder
 * constructor.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Report_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.Detial_XingQing_Activity;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

public class XingQingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_SINGLE = 1;
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_ITEM = 1;  //说明是不带有header和footer的
    public static final int TYPE_FOOTER = 2;  //说明是带有footer的
    /**
     * Static and overwritten by each constructor call; ItemViewHolder reads it through the outer
     * class when sizing the image slots.
     */
    public static Activity activity;
    /**
     * Display width in pixels, read once in the constructor; ItemViewHolder divides it among the
     * three image slots.
     */
    public static int screenWidth;
    /**
     * When it is 2, the follow icon is hidden on every row.
     */
    int listMode;
    /**
     * Must be set through setHeaderView before the RecyclerView creates the header row, because
     * onCreateViewHolder hands it straight to HeaderViewHolder.
     */
    private View headerView;
    /**
     * Always replaced by the constructor argument, so the adapter works on the caller's own list
     * object.
     */
    private List<XingQing> items = new ArrayList<>();
    /**
     * Blocks further follow taps while a request is in flight; it is cleared when the request
     * callback runs.
     */
    boolean isLiking = false;
    /**
     * Forces the footer into its end state even when ten or more items are loaded.
     */
    boolean noMoreData = false;

    public XingQingAdapter(Activity activity, List<XingQing> items) {
        XingQingAdapter.activity = activity;
        this.items = items;
        // The screen size is read only here, so screenWidth keeps its first value even if the
        // display size changes later.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
    }

    /**
     * position is already an items index, shifted down by one for the header. Each view that can
     * be hidden, or that gets a listener, is set on every path, so a recycled holder doesn't keep
     * state from a previous post.
     */
    private void bindItemView(final ItemViewHolder holder, final int position) {
        final XingQing xingQing = items.get(position);
        // Concatenating with "" turns the counts into text, so an int count never reaches the
        // setText(int) overload, which expects a resource id.
        holder.praiseCount.setText(xingQing.getPraise() + "");
        holder.replyCount.setText(xingQing.getReply_num() + "");
        // 0 shows the filled like icon and 1 the empty one; any other value leaves whatever icon
        // the recycled holder last showed.
        int prise_state = xingQing.getPraise_state();
        switch (prise_state) {
            case 0://已经点过赞了
                holder.praiseIcon.setImageResource(R.mipmap.tiezi_icon_like_pre);
                break;
            case 1://还没有点过赞。没有未点
                holder.praiseIcon.setImageResource(R.mipmap.tiezi_icon_like);
                break;
            default:
                break;
        }
        // The tap only calls UserApi.addPraise and changes no view here; the icon and count change
        // in updatePraise when a praise payload arrives.
        holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.addPraise(activity, xingQing);
            }
        });
        holder.nameText.setText(xingQing.getName());
        holder.timeText.setText(DateUtils2.formatMonthDayTime(xingQing.getCtime()));
        holder.sexIcon.setVisibility(View.VISIBLE);
        // getSex must not return null, because a switch on a String throws on null; any value
        // other than the two listed hides the icon.
        switch (xingQing.getSex()) {
            case "男":
                holder.sexIcon.setImageResource(R.mipmap.common_male);
                break;
            case "女":
                holder.sexIcon.setImageResource(R.mipmap.common_female);
                break;
            default:
                holder.sexIcon.setVisibility(View.GONE);
                break;
        }
        String url = "https://api.app-host.example/" + xingQing.getHead_img();
        ImageLoader.getInstance().displayImage(url, holder.avatarView, Application.getInstance().imageOptions);
        // Opens the author's profile only when hide is null or "0"; for any other value the tap
        // does nothing.
        holder.contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hide = xingQing.getHide();
                if (hide == null || hide.equals("0")) {
                    activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", xingQing.getUid()));
                }
            }
        });
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen receives the author's uid under the key "data".
                activity.startActivity(new Intent(activity, Detial_Report_Activity.class).putExtra("data", xingQing.getUid()));
            }
        });
        String title = xingQing.getTitle();
        if (title != null && !title.equals("")) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setMaxLines(5);
            holder.contentText.setText(title);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        // The voice section appears only for a non-empty voice path, which is appended to the
        // fixed base address to form the playable URL.
        final String voice = xingQing.getVoice();
        if (voice != null && !voice.equals("")) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            String voiceTimeText = DateUtils2.appendQuote(TextHelper.trimNull(xingQing.getVoice_time()));
            holder.voiceTimeText.setText(voiceTimeText);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            final String voiceUrl = "https://api.app-host.example/" + voice;

            // AudioPlayer gets the clip URL together with this row's play icon and animation view.
            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayer.play(activity, voiceUrl, holder.voicePlayIcon, holder.voiceAnimView);
                }
            });
            //初始化正在播放的状态，避免复用问题
            if (voiceUrl.equals(AudioPlayer.currentUrl)) {

                // The first branch is for the clip that AudioPlayer reports as current and the
                // second for every other clip; both set the play icon and the animation view.
                ImageLoader.getInstance().displayImage("drawable://2131558619", holder.voicePlayIcon);
                Glide.with(activity).load(R.drawable.shudong_yuyin).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.voiceAnimView);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2131558618", holder.voicePlayIcon);
                Glide.with(activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.voiceAnimView);
            }
        } else {
            holder.voiceLayout.setVisibility(View.GONE);
        }
        String[] images = xingQing.getImgs();
        LogUtils.logDebug("imagesimages", "images.length=" + (images == null ? 0 : images.length));
        // The image strip is hidden when the array is null or empty or its first entry is null or
        // empty; later entries aren't checked.
        if (images == null || images.length <= 0 || images[0] == null || images[0].equals("")) {
            holder.imagesLayout.setVisibility(View.GONE);
        } else {
            // All three slots start INVISIBLE rather than GONE, so they keep their space in the
            // row, and bindImage makes only the used slots visible.
            holder.image1.setVisibility(View.INVISIBLE);
            holder.image2.setVisibility(View.INVISIBLE);
            holder.image3.setVisibility(View.INVISIBLE);
            holder.imagesLayout.setVisibility(View.VISIBLE);
            List<String> images_asList = Arrays.asList(images);
            final ArrayList<String> images_arrList = new ArrayList<String>();
            images_arrList.addAll(images_asList);
            // Slots fill from the left: 2 images use image1 and image2, and 3 use all three. A
            // longer array matches no case, so the strip shows with every slot invisible.
            switch (images_arrList.size()) {
                case 1:
                    bindImage(holder.image1, images_arrList, 0);
                    break;
                case 2:
                    bindImage(holder.image2, images_arrList, 1);
                    bindImage(holder.image1, images_arrList, 0);
                    break;
                case 3:
                    bindImage(holder.image3, images_arrList, 2);
                    bindImage(holder.image2, images_arrList, 1);
                    bindImage(holder.image1, images_arrList, 0);
                    break;

            }
        }
        // There must be a current user here, because getCurrentUser returns null when neither the
        // session nor the cached preferences hold one.
        if (getCurrentUser().getUid().equals(xingQing.getUid()) || listMode == 2) {
            holder.followIcon.setVisibility(View.GONE);
        } else {
            holder.followIcon.setVisibility(View.VISIBLE);
            String iLike = xingQing.getiLike();
            // iLike null or "0" means not yet followed, so the empty icon gets the follow request.
            // Otherwise the filled icon gets an empty listener, which replaces any follow listener
            // left on the recycled holder.
            if (iLike == null || iLike.equals("0")) {
                holder.followIcon.setImageResource(R.mipmap.ziliao_icon_guanxin);
                setupFollowClick(holder.followIcon, xingQing);
            } else {
                holder.followIcon.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);
                holder.followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
        // The post is passed as a Serializable extra, so XingQing must implement Serializable or
        // the cast fails on tap.
        holder.expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_XingQing_Activity.class).putExtra("xingqing", (Serializable) items.get (position)));
            }
        });
    }

    /**
     * Handles the praise payload. It marks the item as praised (state 0) and adds one to its count
     * in both the view and the model, so a later full bind shows the same values. getPraise must
     * hold an integer string, for example "7" becomes "8"; otherwise Integer.valueOf throws.
     */
    private void updatePraise(ItemViewHolder holder, int position) {
        XingQing cdata = items.get(position);
        LogUtils.logDebug("fghfgh", "正在刷新name=" + cdata.getName());
        holder.praiseIcon.setImageResource(R.mipmap.tiezi_icon_like_pre);
        int count = Integer.valueOf(cdata.getPraise());
        count++;
        holder.praiseCount.setText(count + "");
        items.get(position).setPraise_state(0);
        items.get(position).setPraise(count + "");
    }


    /**
     * Handles the follow payload by redrawing only the follow icon and its listener from the
     * item's current iLike, using the same rule as the full bind.
     */
    private void updateFollow(ItemViewHolder holder, int position) {
        XingQing xingQing = items.get(position);
        String iLike = xingQing.getiLike();
        if (iLike == null || iLike.equals("0")) {
            holder.followIcon.setImageResource(R.mipmap.ziliao_icon_guanxin);
            setupFollowClick(holder.followIcon, xingQing);
        } else {
            holder.followIcon.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);
            holder.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Handles the animation payload by resetting the play icon and animation view to their stopped
     * images without touching the rest of the row; position is not read.
     */
    private void stopVoiceAnimation(ItemViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage("drawable://2131558618", holder.voicePlayIcon);
        Glide.with(activity).load(R.drawable.shudong_yuyin_stop).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.voiceAnimView);

    }


    /**
     * Shows the end text with no progress bar when fewer than ten items are loaded or noMoreData
     * is set, so 7 items always give the end state. Otherwise it shows the progress bar with the
     * loading text.
     */
    private void bindFooter(FooterViewHolder holder) {
        if (items.size() < 10 || noMoreData) {
            holder.progressBar.setVisibility(View.GONE);
            holder.footerText.setText("没有更多啦");
            return;
        }

        holder.progressBar.setVisibility(View.VISIBLE);
        holder.footerText.setText("数据加载…");
    }


    @Override
    public int getItemCount() {
        // One extra row each for the header and the footer, so an empty items list still yields 2
        // rows.
        return items.size() + 1 + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 5: position 0 is the header, 4 is the footer, and 1 to 3 are
        // items 0 to 2.
        if (position == 0) return TYPE_HEADER;
        if (position + 1 == getItemCount()) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    /**
     * Attaches the follow request to the icon. On result code 0 it posts the icon, model,
     * MatchState and event updates, then swaps in an empty listener so the same icon can't follow
     * again. Code 10006 and any other code only clear isLiking.
     */
    private void setupFollowClick(final ImageView imageView, final XingQing qing) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiking) return;
                isLiking = true;
                RequestParams params = new RequestParams();
                // Sends the ucode stored in preferences (empty when none is saved), the target uid
                // and status "1".
                params.add("ucode", getUcode());
                params.add("uid", qing.getUid());
                params.add("status", "1");
                new ApiRequest(activity, "https://api.app-host.example/addLike", params, false, null, null,
                        true, false, new ApiRequest.ResultCallback() {
                            @Override
                            public void onResult(Message message) {
                                // Cleared before the switch, so every result code lets a new
                                // follow request start.
                                isLiking = false;
                                switch (message.what) {
                                    case 0:
                                        final String msg = message.getData().getString("msg");
                                        // The view and model changes are posted through a Handler
                                        // built on the thread running this callback, which
                                        // therefore needs a Looper.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);
                                                qing.setiLike("1");
                                                MatchState.updateLikeState("1");
                                                //发通知
                                                TieZi data = new TieZi();
                                                // The TieZi carries only the uid and the new like
                                                // status; subscribers registered under the tag
                                                // TAG_TYPE_TIEZHIGUANXIN receive it.
                                                data.setUid(qing.getUid());
                                                data.setLikeStatus(qing.getiLike());
                                                EventBus.getDefault().post(data, "TAG_TYPE_TIEZHIGUANXIN");
                                            }
                                        });

                                        // Runs at once, before the posted Runnable, so a second
                                        // tap does nothing even before the icon changes.
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        AppUtils.showToast(activity, msg);
                                        break;
                                    case 10006:
                                        isLiking = false;
                                        break;


                                }
                            }
                        });
            }
        });
    }


    /**
     * Loads urls[index] into one slot and makes it open ImagePagerActivity with the full list and
     * the tapped index.
     */
    private void bindImage(ImageView imageView, final ArrayList<String> urls,
                           final int index) {
        imageView.setVisibility(View.VISIBLE);
        // The stored paths are relative, so the fixed base prefix is prepended and the result is
        // passed through HttpHelper2.serverUrl before Glide loads it.
        String url_orIonal = "https://api.app-host.example/" + urls.get(index);
        LogUtils.logDebug("imagesimages", "url=" + url_orIonal);
        Glide.with(activity).load(HttpHelper2.serverUrl(url_orIonal)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", index);
                activity.startActivity(intent);
            }
        });

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding; item rows shift the adapter position back by one to skip
        // the header.
        if (holder instanceof HeaderViewHolder) {
        } else if (holder instanceof FooterViewHolder) bindFooter(((FooterViewHolder) holder));
        else if (holder instanceof ItemViewHolder)
            bindItemView(((ItemViewHolder) holder), position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        LogUtils.logDebug("fghfgh", "payloads=" + payloads + "   position=" + position);
        // An empty payload list means a full rebind; otherwise only the parts named by the payload
        // strings are refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The payload list's toString is stripped of its brackets, so a single payload "关心"
            // becomes "[关心]" and then "关心". Several merged payloads give a comma-joined string
            // that matches no branch; "关心" is looked up in the list itself, so merged payloads
            // still refresh the follow icon.
            String payload = (payloads.toString()).replace("[", "").replace("]", "");
            if (holder instanceof ItemViewHolder && payloads.contains("关心"))
                updateFollow(((ItemViewHolder) holder), position - 1);
            if (holder instanceof ItemViewHolder && payload.equals("点赞")) {
                LogUtils.logDebug("fghfgh", "点赞");
                updatePraise(((ItemViewHolder) holder), position - 1);
            }
            if (holder instanceof ItemViewHolder && payload.equals("动画")) {
                LogUtils.logDebug("fghfgh", "点赞");
                stopVoiceAnimation(((ItemViewHolder) holder), position - 1);
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each header holder wraps the single View stored by setHeaderView.
        if (viewType == TYPE_HEADER) return new HeaderViewHolder(headerView);
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_recyclerview_xingqing, viewGroup, false);
            return new ItemViewHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_foot, viewGroup, false);
            return new FooterViewHolder(view);
        }

        // Reached only for a view type other than the three constants, which getItemViewType never
        // returns.
        return null;
    }

    public String getUcode() {
        // Returns the stored ucode, or an empty string when none is saved.
        return PreferenceUtils.getValue(activity, "ucode", "").toString();
    }

    /**
     * Prefers the user held in SessionState. Otherwise it decodes the cached JSON profile from
     * preferences and stores it back in SessionState, so later calls skip the decode. Returns null
     * when both are empty or the JSON fails to parse.
     */
    public UserInfo getCurrentUser() {
        UserInfo userInfo = SessionState.getInstance().getUserInfo();
        if (userInfo == null) {
            String cacheData = PrefsHelper.getSecureString(activity.getSharedPreferences("user_share_moshengren", Activity.MODE_PRIVATE), "user_detail");
            // Decoding is skipped when the cache is empty; getSecureString must not return null
            // here.
            if (!cacheData.equals("")) {
                try {
                    userInfo = new Gson().fromJson(cacheData, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (userInfo != null) SessionState.getInstance().setUserInfo(userInfo);
            }

        }
        return userInfo;
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setListMode(int mode) {
        this.listMode = mode;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holds every view of a post row. The constructor sizes the three image slots from the static
     * screenWidth and activity, so an adapter must be constructed before any row is inflated.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView praiseIcon, moreIcon;
        public TextView praiseCount, replyCount;
        RelativeLayout expandLayout;
        public EmojiconTextView contentText;
        public LinearLayout contentContainer;
        public XCRoundRectImageView avatarView;
        public EmojiconTextView nameText;
        public ImageView sexIcon, followIcon;
        public TextView timeText;
        public LinearLayout voiceLayout;
        public TextView voiceTimeText;
        public ImageView voiceAnimView, voicePlayIcon;
        public LinearLayout imagesLayout;
        public ImageView image1, image2, image3;
        public LinearLayout expandTipLayout;


        public ItemViewHolder(View itemView) {
            super(itemView);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_prise);
            moreIcon = (ImageView) itemView.findViewById(R.id.ll_gengduo);
            praiseCount = (TextView) itemView.findViewById(R.id.text1);
            replyCount = (TextView) itemView.findViewById(R.id.text2);

            expandLayout = (RelativeLayout) itemView.findViewById(R.id.rl_gaodu);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.tv_content);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.ll_content);

            avatarView = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            followIcon = (ImageView) itemView.findViewById(R.id.iv_guanxin);
            timeText = (TextView) itemView.findViewById(R.id.tv_shijian);
            voiceLayout = (LinearLayout) itemView.findViewById(R.id.ll_huzhu_voice);
            voiceTimeText = (TextView) itemView.findViewById(R.id.tv_mtime);
            voiceAnimView = (ImageView) itemView.findViewById(R.id.iv_donghua);
            voicePlayIcon = (ImageView) itemView.findViewById(R.id.iv_play);

            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_tupian);
            image1 = (ImageView) itemView.findViewById(R.id.iv_img1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_img3);

            expandTipLayout = (LinearLayout) itemView.findViewById(R.id.ll_kaishou);
            // Hidden once when the holder is created; nothing in the binding code here shows it
            // again.
            expandTipLayout.setVisibility(View.GONE);

            //设置三张图片间的距离
            int imageWidth = (screenWidth - 2 * 2 * ClipboardUtils.dp2px(activity, 10.0f)) / 3;
            // Each slot is square with side (screenWidth - 4 × ClipboardUtils.dp2px(activity, 10))
            // / 3. If that converted value is 30 on a 1080-pixel screen, the side is (1080 - 120)
            // / 3 = 320.
            LinearLayout.LayoutParams lpFirstAndSecond = new LinearLayout.LayoutParams(
                    imageWidth, imageWidth);
            // The first two slots share one params object with a right margin of the same
            // converted 10 value, and the third has no margin, so two gaps separate the three
            // images.
            lpFirstAndSecond.setMargins(0, 0,
                    ClipboardUtils.dp2px(activity, 10.0f), 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    imageWidth, imageWidth);
            image1.setLayoutParams(lpFirstAndSecond);
            image2.setLayoutParams(lpFirstAndSecond);
            image3.setLayoutParams(lp);
        }
    }

    /**
     * Footer row whose progress bar and text are switched by bindFooter between the loading and
     * end states.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public TextView footerText;
        public ProgressBar progressBar;
        public RelativeLayout itemLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
