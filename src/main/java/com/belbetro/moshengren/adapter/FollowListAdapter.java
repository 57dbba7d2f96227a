/*
 * Shows a user list where each row has an avatar, name, sex icon and a follow button, followed by
 * one loading footer. The isFollowingList flag changes how follow status "0" is drawn and what a
 * successful follow request does to the row. Tapping the button sends a follow_add request through
 * ApiRequest; on success the row is removed or its status is updated, and the whole list is
 * redrawn. notifyItemRefresh starts a partial rebind that goes through the payload overload and
 * redraws only the follow button.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.GuanZhuF;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int pendingPosition;
    /**
     * When true, status "0" is drawn as "已关注", and a successful follow request removes the item
     * instead of updating its status.
     */
    boolean isFollowingList = false;
    private List<GuanZhuF> items = new ArrayList<>();

    /**
     * 底部加载示图,footerView的数目
     * 默认为1
     */
    private int footerCount = 1;

    /**
     * Read only when the footer is bound, so after changing it the footer must be rebound to show
     * the change.
     */
    boolean hasMore = false;

    private Activity activity;

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public FollowListAdapter(Activity activity, List<GuanZhuF> items, boolean isFollowingList) {
        this.activity = activity;
        this.items = items;
        this.isFollowingList = isFollowingList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // For example, 10 users give 11 positions, with the footer at position 10.
        return items.size() + footerCount;// Items个数+底部个数
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.logDebug("getItemViewType", "position=" + position);
        // Row positions map straight to items, since there is no header.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof FollowViewHolder) {
            bindItem((FollowViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        LogUtils.logDebug("shuaxin", "onBindViewHolder payloads");
        //payloads集合为空，整体绑定
        if (payloads.isEmpty()) {
            LogUtils.logDebug("shuaxin", "普通刷新");
            onBindViewHolder(holder, position);
        } else {
            // payloads不为空，只去刷新关注按钮
            if (holder instanceof FollowViewHolder) {
                {
                    LogUtils.logDebug("shuaxin", "局部刷新");
                    updateFollowButton((FollowViewHolder) holder, position);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new FollowViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_recyclerview_my_gzfs, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }

    private void bindItem(final FollowViewHolder holder, int position) {
        final GuanZhuF item = items.get(position);
        holder.nameText.setText(item.getName());


        ImageLoader.getInstance().displayImage("https://api.app.example/" + item.getHead_img(), holder.avatar, Application.getInstance().options);

        // Any sex value other than these two leaves the icon as it was, which on a recycled holder
        // is the previous row's icon.
        switch (item.getSex()) {
            case "男":
                holder.sexIcon.setImageResource(R.mipmap.common_male);
                break;
            case "女":
                holder.sexIcon.setImageResource(R.mipmap.common_female);
                break;
        }

        // A status other than "0" or "1" leaves the button's text and style from the last bind.
        switch (item.getFollow_status()) {
            case "0":
                if (!isFollowingList) {
                    holder.followButton.setText("关注");
                    holder.followButton.setTextColor(Color.parseColor("#ffffff"));
                    holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_zhusediao));
                } else {
                    holder.followButton.setText("已关注");
                    holder.followButton.setTextColor(Color.parseColor("#666666"));
                    holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_background));
                }
                break;
            case "1":
                holder.followButton.setText("互相关注");
                holder.followButton.setTextColor(Color.parseColor("#666666"));
                holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_background));
                break;
        }

        // The reply handler below acts on this row's item, not on this bind's position.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestParams params = new RequestParams();
                // The stored user code and the target uid identify who follows whom.
                params.add("ucode", getUcode(activity));
                params.add("uid", item.getUid());

                //设置HttpEntity
                params.setHttpEntityIsRepeatable(true);

                new ApiRequest(activity, "https://api.app.example/follow_add",
                        params, false, null, null, false, false,
                        new ApiRequest.ResultCallback() {
                            @Override
                            public void onResult(Message msg) {
                                // what == 0 is the success case; any other result leaves the list
                                // unchanged.
                                if (msg.what == 0) {

                                    String data = msg.getData().getString("data");
                                    LogUtils.logDebug("follow_add", "获取用户基本信息data =" + data);


                                    // In the following list, a successful request removes the row;
                                    // elsewhere the status the server returns becomes the item's
                                    // new follow status.
                                    if (isFollowingList) {
                                        items.remove(item);
                                    } else {
                                        item.setFollow_status(data);
                                    }

                                    // A full refresh is used because a removal shifts the
                                    // positions of every row after it.
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class)
                        .putExtra("uid", item.getUid()));
            }
        });
    }

    /**
     * Redraws only the follow button from the item's current status, leaving avatar, name and icon
     * as bound before. Status "1" looks the same in both kinds of list.
     */
    private void updateFollowButton(FollowViewHolder holder, int position) {
        GuanZhuF item = items.get(position);
        switch (item.getFollow_status()) {
            case "0":
                if (!isFollowingList) {
                    holder.followButton.setText("关注");
                    holder.followButton.setTextColor(Color.parseColor("#ffffff"));
                    holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_zhusediao));
                } else {
                    holder.followButton.setText("已关注");
                    holder.followButton.setTextColor(Color.parseColor("#666666"));
                    holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_background));
                }
                break;
            case "1":

                if (!isFollowingList) {

                    holder.followButton.setText("互相关注");
                    holder.followButton.setTextColor(Color.parseColor("#666666"));
                    holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_background));
                } else {

                    holder.followButton.setText("互相关注");
                    holder.followButton.setTextColor(Color.parseColor("#666666"));
                    holder.followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_background));
                }
                break;
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        // With fewer than 10 items, or with hasMore false, the footer shows "没有更多啦" and no spinner.
        // For example, 9 items never show the spinner. The spinner and "数据加载…" appear only with 10
        // or more items and hasMore true.
        if (items.size() < 10 || !hasMore) {
            holder.progressBar.setVisibility(View.GONE);
            holder.footerText.setText("没有更多啦");
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.footerText.setText("数据加载…");
        }
    }

    public static String getUcode(Context context) {
        // Returns an empty string when no "ucode" preference is stored.
        return PreferenceUtils.getValue(context, "ucode", "").toString();
    }

    public void notifyItemRefresh(int position) {
        LogUtils.logDebug("shuaxin", "收到回调");
        // The payload only has to be non-null; its value is never read, and it routes the rebind
        // into updateFollowButton instead of a full bindItem.
        notifyItemRangeChanged(position,1,"123");
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        public XCRoundRectImageView avatar;
        public ImageView sexIcon;
        public EmojiconTextView nameText;
        public TextView followButton;


        public FollowViewHolder(View itemView) {
            super(itemView);

            avatar = (XCRoundRectImageView) itemView.findViewById(R.id.header_img);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
            followButton = (TextView) itemView.findViewById(R.id.tv_guanzhu);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView footerText;
        public ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
