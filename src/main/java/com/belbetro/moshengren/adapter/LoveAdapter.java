/*
 * Binds a RecyclerView list of Love records, each row showing a name, creation time, sex icon, a
 * combined age and distance line and an avatar, followed by one footer row. getItemCount adds
 * footerCount to the list size and getItemViewType marks the last position as the footer, so view
 * creation and binding both split on that type. The signed-in user's isMutual flag, fetched
 * through getUserInfo from the session or from stored preferences, hides or shows an overlay on
 * the avatar and picks the screen a row tap opens. setLoading affects only what the footer shows
 * when it is next bound.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belbetro.moshengren.entity.Love;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class LoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public final static int ITEM_TYPE_ITEM = 1;
  public final static int ITEM_TYPE_FOOTER = 2;
  private List<Love> items;
  private Activity activity;
  /**
   * Exactly one footer row follows the items, including when there are none.
   */
  private int footerCount = 1;
  /**
   * Consulted by bindFooter only; changing it through setLoading does not rebind the footer.
   */
  boolean loading = false;

  /**
   * Returns the stored "ucode" preference as text, or an empty string when it is absent.
   */
  public static String getUcode(Activity activity) {
    return PreferenceUtils.getValue(activity, "ucode", "").toString();
  }

  public LoveAdapter(Activity activity, List<Love> items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == ITEM_TYPE_ITEM) {
      return new LoveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_love_list, parent, false));
    } else if (viewType == ITEM_TYPE_FOOTER) {
      return new LoveFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
    }
    // Reached only for a view type other than the two getItemViewType produces.
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Picks the binder by holder class; only the last position gets a footer holder.
    if (holder instanceof LoveFooterViewHolder) {
      bindFooter((LoveFooterViewHolder) holder);
    } else if (holder instanceof LoveViewHolder) {
      bindItem((LoveViewHolder) holder, position);
    }
  }

  private void bindItem(LoveViewHolder holder, int position) {
    final Love item = items.get(position);
    holder.nameText.setText(item.getName());
    holder.timeText.setText(DateUtils2.formatMonthDayTime(item.getCreate_time()));
    // Made visible before the switch because a recycled holder may have been hidden by the default
    // branch for an earlier row.
    holder.sexIcon.setVisibility(View.VISIBLE);
    // The sex value must not be null, since a String switch calls hashCode on it; anything besides
    // the two listed values hides the icon.
    switch (item.getSex()) {
      case "女":
        holder.sexIcon.setImageResource(R.mipmap.common_female);
        break;
      case "男":
        holder.sexIcon.setImageResource(R.mipmap.common_male);
        break;
      default:
        holder.sexIcon.setVisibility(View.GONE);
    }

    String age = item.getAge();
    String distance = item.getDistance();

    // Reset to visible first, since a recycled holder may have been hidden when both fields were
    // missing for an earlier row.
    holder.detailsText.setVisibility(View.VISIBLE);
    // Combines the two optional fields: with both present, age "25" and distance "3km" become
    // "25·3km"; with one present only that one is shown; with neither the label is hidden with
    // GONE. Unlike the age label elsewhere, no suffix is added.
    if (age == null || age.equals("")) {
      if (distance == null || distance.equals("")) {
        holder.detailsText.setVisibility(View.GONE);
      } else {
        holder.detailsText.setText(distance);
      }
    } else {
      if (distance == null || distance.equals("")) {
        holder.detailsText.setText(age);
      } else {
        holder.detailsText.setText(age + "·" + distance);
      }
    }

    // Read from the signed-in user, so every row in the list gets the same value; getUserInfo
    // returns null when no user is cached or stored.
    String isMutual = getUserInfo().getIsMutual();
    Boolean mutual = false;
    if (isMutual == null || !isMutual.equals("1")) {
      mutual = false;
    } else {
      mutual = true;
    }
    if (mutual) {
      holder.headerImage1.setVisibility(View.GONE);
    } else {
      holder.headerImage1.setVisibility(View.VISIBLE);
    }
    // The avatar address is a fixed base prefix followed by the item's head_img value, loaded with
    // the application's shared display options.
    ImageLoader.getInstance().displayImage("https://api.example/" + item.getHead_img(), holder.headerImage, Application.getInstance().displayOptions);

    // A final copy is needed for the anonymous listener to capture the flag.
    final Boolean finalMutual = mutual;
    // Mutual users open Detial_Self_Activity for this row's uid; others are sent to
    // My_HuiYuanActivity with "huzhu" set to "1".
    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (finalMutual) {
          activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", item.getUid()));
        } else {
          activity.startActivity(new Intent(activity, My_HuiYuanActivity.class).putExtra("huzhu", "1"));
        }

      }
    });
  }

  private void bindFooter(LoveFooterViewHolder holder) {
    // The threshold here is 12: at least 12 items with loading false shows the spinner and loading
    // text; 1 to 11 items, or loading true, shows the end-of-list text; zero items leaves the
    // footer untouched.
    if (items.size() >= 12 && !loading) {
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.footerText.setText("数据加载…");
    } else if (items.size() > 0) {
      holder.progressBar.setVisibility(View.GONE);
      holder.footerText.setText("没有更多啦");
    }
  }

  @Override
  public int getItemViewType(int position) {
    int viewType = ITEM_TYPE_ITEM;
    // Example: 4 items make a count of 5, so position 4 is the footer.
    if (position + 1 == getItemCount()) {
      viewType = ITEM_TYPE_FOOTER;
    }
    return viewType;
  }

  @Override
  public int getItemCount() {
    return items.size() + footerCount;
  }

  /**
   * Looks up the row's child views once per inflation; timeText is bound to the tv_shijian view.
   */
  public static class LoveViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout contentLayout;
    public XCRoundRectImageView headerImage;
    public XCRoundRectImageView headerImage1;
    public EmojiconTextView nameText;
    public ImageView sexIcon;
    public TextView timeText;
    public TextView detailsText;

    public LoveViewHolder(View itemView) {
      super(itemView);
      contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
      headerImage = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header);
      headerImage1 = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header1);
      nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
      sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
      timeText = (TextView) itemView.findViewById(R.id.tv_shijian);
      detailsText = (TextView) itemView.findViewById(R.id.tv_detials);

    }
  }

  public static class LoveFooterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout itemLayout;
    public TextView footerText;
    public ProgressBar progressBar;

    public LoveFooterViewHolder(View itemView) {
      super(itemView);
      itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
      footerText = (TextView) itemView.findViewById(R.id.tv_footer);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  /**
   * Uses the session's user when set; otherwise decodes "user_detail" from the
   * "user_share_moshengren" preferences with Gson and caches it in the session for later calls. An
   * empty stored value or malformed JSON leaves the result null.
   */
  public UserInfo getUserInfo() {
    UserInfo userInfo = SessionState.getInstance().getUserInfo();
    if (userInfo == null) {
      SharedPreferences preferences = activity.getSharedPreferences("user_share_moshengren", activity.MODE_PRIVATE);
      String local = PrefsHelper.getSecureString(preferences, "user_detail");
      if (!local.equals("")) {
        try {
          userInfo = new Gson().fromJson(local, UserInfo.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
        if (userInfo != null)
          SessionState.getInstance().setUserInfo(userInfo);
      }
    }
    return userInfo;
  }
}
