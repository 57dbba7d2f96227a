/*
 * Feeds a RecyclerView with one header image followed by ZhengHunQiang cards. With two or more
 * entries, getItemCount reports Integer.MAX_VALUE and bindCardItem wraps the index with a modulo,
 * so the cards repeat without end. With zero or one entry, the count is the real size plus the
 * header. The chat button first asks the isMsg endpoint whether chatting is allowed. Depending on
 * the returned code, it then opens ChatBoard_LY_Activity or shows the refusal and hands it to
 * DialogHelper.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.entity.ZhengHunQiang;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.ScreenUtil;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.MyGridView;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

/**
 * 正婚圈
 */

public class LoveCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are returned by getItemViewType and checked in onCreateViewHolder.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ITEM = 1;

    ArrayList<ZhengHunQiang> items = new ArrayList();
    /**
     * Number of leading header slots; onBindViewHolder subtracts it so that the first card maps to
     * entry 0.
     */
    private int headerCount = 1;
    private Activity activity;

    public LoveCardAdapter(Activity activity, ArrayList<ZhengHunQiang> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only produces the two types
        // handled here.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_header_view_zhq, parent, false);
            vh = new HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_vertical, parent, false);
            vh = new CardViewHolder(v);
        }
        return vh;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.love_header);
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView backImage;
        EmojiconTextView contentText;
        EmojiconTextView nameText;
        TextView distanceText;
        TextView ageText;
        TextView timeText;
        ImageView sexIcon;
        LinearLayout chatButton;
        MyGridView photoGrid;

        public CardViewHolder(View itemView) {
            super(itemView);
            backImage = (XCRoundRectImageView) itemView.findViewById(R.id.love_back);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.love_content);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.love_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.love_sex);
            ageText = (TextView) itemView.findViewById(R.id.love_age);
            distanceText = (TextView) itemView.findViewById(R.id.love_juli);
            timeText = (TextView) itemView.findViewById(R.id.love_time);
            photoGrid = (MyGridView) itemView.findViewById(R.id.love_gridview);
            chatButton = (LinearLayout) itemView.findViewById(R.id.love_siliao);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class; each view type creates its own holder class, so this
        // matches getItemViewType.
        if (holder instanceof HeaderViewHolder)
            bindHeader((HeaderViewHolder) holder);
        else if (holder instanceof CardViewHolder)
            bindCardItem((CardViewHolder) holder, position - headerCount);
    }

    private void bindHeader(HeaderViewHolder holder) {
        int width = ScreenUtil.getScreenWidth(activity);
        // Keeps a 1124:525 aspect ratio using integer arithmetic; a 1080-pixel-wide screen gives
        // 1080 * 525 / 1124 = 504 pixels, truncated.
        int height = width * 525 / 1124;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        holder.headerImage.setLayoutParams(params);
    }

    private void bindCardItem(CardViewHolder holder, int position) {
        // Folds the endless index back into the list: with 3 entries, adapter position 5 arrives
        // here as 4 and shows entry 4 % 3 = 1. With zero entries only the header position exists,
        // so this method is not reached.
        final int itemPosition = position % items.size();
        final ZhengHunQiang item = items.get(itemPosition);

        // 头像
        ImageLoader.getInstance().displayImage(
                "https://api.server.example/" + item.getHead_img(),
                holder.backImage,
                Application.getInstance().imageOptions
        );
        // 文本+链接
        TextHelper.linkifyNumbers(activity, item.getText(), holder.contentText);
        // 配图数目
        ArrayList<String> imgurl = new ArrayList<>();
        // A null or empty img field leaves the URL list empty, and the grid gets an adapter with
        // no images.
        if (item.getImg() != null && !item.getImg().equals("")) {
            // Backslashes are removed before splitting on commas; "a.jpg,b.jpg,c.jpg,d.jpg" yields
            // four parts, of which only the first three become URLs.
            String[] str = item.getImg().trim().replace("\\", "").split(",");
            int count3 = str.length;
            if (str.length > 3) {
                count3 = 3;
            }
            for (int i = 0; i < count3; i++) {
                // 配图的url
                imgurl.add(HttpHelper2.serverUrl("https://api.server.example/" + str[i]));
            }
        }

        // 性别
        int gender = -1;
        // Maps the text value to 0 or 1; any other value keeps -1, and the icon is hidden below.
        switch (item.getSex()) {
            case "男":
                gender = 0;
                break;
            case "女":
                gender = 1;
                break;
        }

        // Every branch sets visibility, so a recycled holder never shows the previous card's icon.
        switch (gender) {
            case 0:
                // 男
                holder.sexIcon.setImageResource(R.mipmap.common_male);
                holder.sexIcon.setVisibility(View.VISIBLE);
                break;

            case 1:
                // 女
                holder.sexIcon.setImageResource(R.mipmap.common_female);
                holder.sexIcon.setVisibility(View.VISIBLE);
                break;

            default:
                holder.sexIcon.setVisibility(View.GONE);
                break;
        }

        //MyGridView网格图
        ImageGridAdapter adapter = new ImageGridAdapter(activity, imgurl, true, 1);
        // A new ImageGridAdapter is built for each bind from this card's URL list.
        holder.photoGrid.setAdapter(adapter);

        // 距离
        holder.distanceText.setText("" + item.getDistance());

        // 名字
        holder.nameText.setText(item.getName());

        // 年龄
        holder.ageText.setText(item.getAge());

        // 时长

        String time = DateUtils2.formatSmartTimeShort(TextHelper.trimNull(item.getCreate_time()));
        holder.timeText.setText("" + time);

        // The tag holds the unwrapped index, not the entry index: adapter position 5 with 3
        // entries is tagged 4 while it shows entry 1.
        holder.itemView.setTag(position);

        holder.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", item.getUid()));
            }
        });
        //聊天

        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // The ucode comes from stored preferences through getUcode and is empty if none
                // has been saved.
                params.add("ucode", LoveCardAdapter.this.getUcode());
                params.add("uid", item.getUid());
                params.add("version", "1");
                new ApiRequest(activity, "https://api.server.example/isMsg", params,
                        false, null, null, false, false,
                        new ApiRequest.ResultCallback() {
                            @Override
                            public void onResult(Message msg) {
                                // Code 0 means chat is allowed; 10006 is a refusal whose bundle
                                // carries a "msg" text; any other code is ignored.
                                switch (msg.what) {
                                    case 0:
                                        // 可以聊天
                                        ChatMessage obj = new ChatMessage();
                                        // The chat target is built from this card's uid, avatar
                                        // path and name, and passed as the "obj_send" extra.
                                        obj.setTo_uid(item.getUid());
                                        obj.setTouid_logo(item.getHead_img());
                                        obj.setTouid_name(item.getName());
                                        activity.startActivity(new Intent(activity, ChatBoard_LY_Activity.class).putExtra("obj_send", obj));
                                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                        break;

                                    case 10006:
                                        // 拒绝聊天
                                        Bundle dataBundle = msg.getData();
                                        // The server's message is shown as a toast, then the whole
                                        // bundle goes to DialogHelper.handleVipResult.
                                        String string1 = dataBundle.getString("msg");
                                        AppUtils.showToast(activity,string1);
                                        // 处理错误码
                                        DialogHelper.handleVipResult(
                                                null,
                                                activity,
                                                dataBundle
                                        );
                                        break;

                                    default:
                                        break;
                                }
                            } // onResult() 结束
                        }
                );
            }
        });
    }

    public String getUcode() {
        // Reads the saved "ucode" preference and falls back to an empty string when none is
        // stored.
        return PreferenceUtils.get(activity, "ucode", "").toString();
    }

    @Override
    public int getItemCount() {
        // Two or more entries make the list effectively endless; the modulo in bindCardItem maps
        // positions past the data back onto it.
        if (items.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return items.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount 1, only position 0 is the header, and every later position is a card.
        if (headerCount != 0 && position < headerCount) {
            // 0
            return TYPE_HEADER;
        } else {
            // 1
            return TYPE_ITEM;
        }
    }
}
