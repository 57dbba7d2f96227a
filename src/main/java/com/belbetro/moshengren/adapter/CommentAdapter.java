/*
 * Shows a comment thread in a RecyclerView as a caller-supplied header at position 0, one row per
 * PingLun comment, and a status footer at the last position. getItemViewType picks the row kind
 * from the position, onCreateViewHolder builds the matching holder, and onBindViewHolder sends
 * each holder to its bind method, shifting comment positions down by one for the header. Each
 * comment row nests a reply list (ReplyAdapter) that is stretched to its full height with
 * fitListViewHeight. Taps on an avatar open a profile screen, and taps on a comment are posted on
 * the EventBus.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.HuiFu;
import com.belbetro.moshengren.entity.PingLun;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.view.MyListView;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View headerView;
    /**
     * Held by reference, so the caller's later edits to this list appear after a notify call.
     */
    private List<PingLun> comments;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * bindFooter reads footerState as 2 for "no more", 1 (TYPE_LOAD_MORE, and TYPE_EMPTY, which
     * has the same value) for "loading", and any other value for a blank footer.
     */
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_EMPTY = 1;
    /**
     * Starts at 0, so the footer is blank until setFooterState is called and the footer is
     * rebound.
     */
    int footerState = 0;
    private Activity activity;


    public CommentAdapter(Activity activity, List<PingLun> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    /**
     * Must be called before the RecyclerView creates the holder for position 0, since
     * onCreateViewHolder wraps whatever view this field holds at that moment.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Sets the ListView's height to the sum of all its rows plus the dividers between them, so a
     * list nested in a scrolling row shows every reply without its own scrolling. It does nothing
     * when the ListView has no adapter, so the adapter must be set first.
     */
    public void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Each row is built fresh with no convert view, and measure(0, 0) passes an
            // UNSPECIFIED spec, so the row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项view 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 40px with a 2px divider give 120 + 2 * 2 = 124px; Math.max stops
        // an empty list from getting a negative divider total.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void setFooterState(int state) {
        this.footerState = state;
    }

    @Override
    public int getItemCount() {
        // For example, 3 comments give 5 positions: 0 is the header, 1 to 3 are comments, and 4 is
        // the footer.
        return comments.size() + 1 + 1;// 头部个数+底部个数+Items个数
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        else {
            // Only the last position is the footer.
            if (position + 1 == getItemCount()) return TYPE_FOOTER;
            else return TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view comes fully built from setHeaderView, so there is nothing to bind.
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof CommentViewHolder) {
            // Subtracts the header slot, so adapter position 1 reads comments.get(0).
            bindComment((CommentViewHolder) holder, position - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_COMMENT) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_recyclerview_xinqing_detial, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_foot, parent, false));
        }
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }

    private void bindComment(CommentViewHolder holder, int position) {
        PingLun comment = comments.get(position);
        ImageLoader.getInstance().displayImage("https://api.app.example/" + comment.getHead_img(),
                holder.avatar, Application.getInstance().options);
        holder.contentText.setText(comment.getContent());
        holder.nameText.setText(comment.getName());
        holder.timeText.setText(DateUtils2.formatMonthDayTime(comment.getCtime()));

        // getSex must not return null, since equals is called on it; any value other than "女" gets
        // the male icon.
        if ((comment.getSex()).equals("女")) {
            holder.sexIcon.setImageResource(R.mipmap.common_female);
        } else {
            holder.sexIcon.setImageResource(R.mipmap.common_male);
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class)
                        .putExtra("uid", comment.getUid()));
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers registered for this tag receive the tapped PingLun itself.
                EventBus.getDefault().post(comment, "TAG_XINGQING_PINGLUN_HUIFU");
            }
        });

        //显示回复数据
        ArrayList<HuiFu> replys = comment.getCritic();
        // A null or empty reply list hides the nested list.
        if (replys != null && replys.size() > 0) {
            holder.repliesList.setVisibility(View.VISIBLE);
            // A new ReplyAdapter is made on every bind, and the height is fitted only after it is
            // set, because fitListViewHeight reads the list's adapter.
            ReplyAdapter replyAdapter = new ReplyAdapter(activity, replys);
            holder.repliesList.setAdapter(replyAdapter);
            //定制ListView的高度
            fitListViewHeight(holder.repliesList);
        } else {
            // Needed on recycled holders, which could still show replies from an earlier comment.
            holder.repliesList.setVisibility(View.GONE);
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        switch (footerState) {
            case 2:
                holder.progressBar.setVisibility(View.GONE);
                holder.footerText.setText("没有更多啦");
                break;
            case TYPE_LOAD_MORE:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.footerText.setText("数据加载…");
                break;
            default:
                holder.progressBar.setVisibility(View.GONE);
                holder.footerText.setText("");
                break;
        }
    }


    /**
     * Looks up each child view once, when the holder is created, so binding does no view searches.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public XCRoundRectImageView avatar;
        public ImageView sexIcon;
        public EmojiconTextView contentText;
        public TextView timeText;
        public EmojiconTextView nameText;
        public MyListView repliesList;

        public CommentViewHolder(View itemView) {
            super(itemView);

            repliesList = (MyListView) itemView.findViewById(R.id.listview);
            container = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            avatar = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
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

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


}
