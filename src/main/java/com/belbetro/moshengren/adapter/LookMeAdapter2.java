/*
 * Lists GuanXi entries (name, age, sex, head image, time and type), followed by one footer row
 * that reports loading state. getItemCount adds the footer to the list size, and getItemViewType
 * marks the last position as the footer. onCreateViewHolder and onBindViewHolder then dispatch on
 * that type to the item or footer binding. Each row's second header image and click target depend
 * on the current user's mutual flag. That flag is read through getUserInfo, which falls back from
 * the session cache to stored preferences. The caller owns the item list and sets the loading flag
 * through setLoading.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.entity.GuanXi;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class LookMeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; getItemViewType and onCreateViewHolder use the literal values 2 and 1
     * rather than these names, so all three places must change together.
     */
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 1;
    /**
     * When true, bindFooter shows the end-of-list text instead of the progress bar, even with 12
     * or more items; set through setLoading.
     */
    boolean       loading     = false;
    private Activity activity;
    /**
     * One extra row for the footer, added to the item count.
     */
    private int     footerCount = 1;
    private List<GuanXi> items;

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView footerText;
        public ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            this.footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for one list row; secondHeaderImage is toggled by the mutual flag and contentLayout
     * carries the click handler.
     */
    public static class LookMeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public TextView ageText;
        public EmojiconTextView nameText;
        public XCRoundRectImageView headerImage;
        public XCRoundRectImageView secondHeaderImage;
        public TextView timeText;
        public TextView timeDescText;
        public ImageView sexImage;

        public LookMeViewHolder(View itemView) {
            super(itemView);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            this.headerImage = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header);
            this.secondHeaderImage = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header1);
            this.nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
            this.sexImage = (ImageView) itemView.findViewById(R.id.iv_sex);
            this.ageText = (TextView) itemView.findViewById(R.id.tv_age);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
            this.timeDescText = (TextView) itemView.findViewById(R.id.tv_shijian);
        }
    }

    public LookMeAdapter2(Activity context, List<GuanXi> items) {
        this.activity = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items give 4 positions, 0 to 2 for items and 3 for the footer; an empty list
        // still yields the footer alone.
        return this.items.size() + this.footerCount;
    }

    // The last position is always the footer
    @Override
    public int getItemViewType(int position) {
        // With 3 items, position 3 plus 1 equals getItemCount() of 4, so it returns 2 (footer);
        // positions 0 to 2 return 1.
        return position + 1 == getItemCount() ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items fill positions 0 to size minus 1, so the item binding can use the position as a
        // direct list index.
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof LookMeViewHolder) {
            bindItem((LookMeViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LookMeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_lookme_list, parent, false));
        }
        if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }

    private void bindItem(LookMeViewHolder holder, int position) {
        final GuanXi guan = (GuanXi) this.items.get(position);
        holder.nameText.setText(guan.getName());
        // A null or empty age hides the label with INVISIBLE, which keeps its layout space, rather
        // than GONE.
        if (guan.getAge() == null || guan.getAge().equals("")) {
            holder.ageText.setVisibility(View.INVISIBLE);
        } else {
            holder.ageText.setVisibility(View.VISIBLE);
            holder.ageText.setText(guan.getAge() + "岁");
        }
        // The same ctime feeds two formatters: month and day here, and hour and minute from a
        // seconds value in the description below.
        holder.timeText.setText(DateUtils2.formatMonthDay(guan.getCtime()));
        // The flag comes from the signed-in user's info, not from this row, so every row gets the
        // same value; it is true only when isMutual equals "1", and null or any other value counts
        // as false.
        final String isMutual = getUserInfo().getIsMutual();
        final Boolean mutual = !(isMutual == null || !isMutual.equals("1")) ? true : false;
        // Visibility is set in both branches because recycled holders keep the state from their
        // previous row.
        if (mutual) {
            holder.secondHeaderImage.setVisibility(View.GONE);
        } else {
            holder.secondHeaderImage.setVisibility(View.VISIBLE);
        }
        // The description combines the formatted time with the row's type inside bracket
        // characters.
        holder.timeDescText.setText(DateUtils2.formatHourMinuteFromSeconds(guan.getCtime()) + "通过【" + guan.getType() + "】匹配过你");
        String sex = guan.getSex();
        // Two listed values pick the male or female icon, and any other value hides it; each
        // branch sets visibility again so a recycled row does not keep an old icon.
        switch (sex) {
            case "男":
                holder.sexImage.setVisibility(View.VISIBLE);
                holder.sexImage.setImageResource(R.mipmap.common_male);
                break;
            case "女":
                holder.sexImage.setVisibility(View.VISIBLE);
                holder.sexImage.setImageResource(R.mipmap.common_female);
                break;
            default:
                holder.sexImage.setVisibility(View.GONE);
                break;
        }
        // The head image path is appended to a fixed base URL and loaded with the app-wide display
        // options.
        ImageLoader.getInstance().displayImage("https://api.app.example/" + guan.getHead_img(), holder.headerImage, Application.getInstance().options);
        // The click uses the mutual and guan values captured at bind time. Mutual opens
        // Detial_Self_Activity with the row's uid; otherwise it opens My_HuiYuanActivity with the
        // extra huzhu set to "1".
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mutual) {
                    LookMeAdapter2.this.activity.startActivity(new Intent(LookMeAdapter2.this.activity, Detial_Self_Activity.class).putExtra("uid", guan.getUid()));
                } else {
                    LookMeAdapter2.this.activity.startActivity(new Intent(LookMeAdapter2.this.activity, My_HuiYuanActivity.class).putExtra("huzhu", "1"));
                }
            }
        });
    }

    private void bindFooter(FooterViewHolder holder) {
        // Fewer than 12 items, or loading set, gives the end-of-list text with no progress bar. 12
        // or more items while not loading gives the progress bar and a loading text. Example: 5
        // items show the end text, and 20 items with loading false show the spinner.
        if (this.items.size() < 12 || this.loading) {
            if (this.items.size() > 0) {
                holder.progressBar.setVisibility(View.GONE);
                holder.footerText.setText("没有更多啦");
                return;
            }
            // With an empty list nothing is set, so the footer keeps whatever text and progress
            // state its view already had.
            return;
        }
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.footerText.setText("数据加载…");
    }

    /**
     * Reads the stored ucode preference, defaulting to an empty string, and returns it as text.
     */
    public static String getUcode(Activity activity) {
        return PreferenceUtils.get(activity, "ucode", "").toString();
    }

    /**
     * Returns the session's cached user when one is present. Otherwise it parses JSON from the
     * user_detail key of the private user_share_moshengren preferences. It returns null when
     * nothing is stored or when the JSON is malformed, since a JsonSyntaxException is only
     * printed.
     */
    public UserInfo getUserInfo() {
        UserInfo userinfo = SessionState.getInstance().getUserInfo();
        if (userinfo == null) {
            String detail = PrefsHelper.getSecureString(this.activity.getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE), "user_detail");
            if (!detail.equals("")) {
                try {
                    userinfo = (UserInfo) new Gson().fromJson(detail, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only a successful parse is cached, so later calls read the preferences again
                // while the session user stays null.
                if (userinfo != null) {
                    SessionState.getInstance().setUserInfo(userinfo);
                }
            }
        }
        return userinfo;
    }

    /**
     * Only stores the flag; no notify call is made here, so the footer changes only when it is
     * next rebound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
