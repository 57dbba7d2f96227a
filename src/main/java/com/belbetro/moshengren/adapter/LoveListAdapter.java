/*
 * Shows ZhengHunQiang posts in a RecyclerView followed by one footer row whose look depends on
 * loadState. getItemCount adds one slot to the entries, and getItemViewType marks the last
 * position as the footer, so entries occupy positions 0 to size-1. The avatar opens the user's
 * profile. The chat button hands the entry's wid and row position to the ValueCallback supplied by
 * the owner, and the owner changes the footer through setLoadState.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.ZhengHunQiang;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.ValueCallback;
import com.belbetro.moshengren.view.MyGridView;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

/**
 * 正婚圈
 */

public class LoveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final static int TYPE_ITEM = 1;
  public final static int TYPE_FOOTER = 2;

  ArrayList<ZhengHunQiang> items = new ArrayList();

  /**
   * This single extra slot is the trailing footer, as used by getItemCount and getItemViewType.
   */
  private int headerCount = 1;

  // 指示列表触底的状态
  // 1. 正在加载
  // 2. 数据无
  // 3. 不显示页脚
  String loadState = "1";

  private Activity activity;
  /**
   * Receives the wid and the position when a row's chat button is tapped.
   */
  ValueCallback callback;

  public LoveListAdapter(Activity activity, ArrayList<ZhengHunQiang> items, ValueCallback callback) {
    this.activity = activity;
    this.items = items;
    this.callback = callback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_ITEM) {
      View v = LayoutInflater.from(activity).inflate(R.layout.item_shequ_myzhq, parent, false);
      return new LoveItemViewHolder(v);
    } else if(viewType == TYPE_FOOTER){
      // 页脚
      View v = LayoutInflater.from(activity).inflate(R.layout.detial_item_foot2,parent,false);
      return new LoveFooterViewHolder(v);
    }
    // Not reached for the two types that getItemViewType returns.
    return null;
  }

  public static class LoveFooterViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout root;
    public TextView footerText;
    public ProgressBar progressBar;

    public LoveFooterViewHolder(View itemView) {
      super(itemView);
      this.root = (RelativeLayout) itemView.findViewById(R.id.ll_item);
      this.footerText = (TextView) itemView.findViewById(R.id.tv_footer);
      this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
  }

  class LoveItemViewHolder  extends RecyclerView.ViewHolder {
    XCRoundRectImageView backImage;
    EmojiconTextView contentText;
    EmojiconTextView nameText;
    TextView distanceText;
    TextView ageText;
    TextView timeText;
    ImageView sexIcon;
    LinearLayout chatButton;
    MyGridView photoGrid;

    public LoveItemViewHolder(View itemView) {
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
    // The holder class decides which bind method runs; the footer is checked first.
    if (holder instanceof LoveFooterViewHolder) {
      // 页脚
      bindFooter((LoveFooterViewHolder) holder);
    } else if (holder instanceof LoveItemViewHolder) {
      bindLoveItem((LoveItemViewHolder) holder, position);
    }
  }

  private void bindLoveItem(LoveItemViewHolder holder, final int position) {
    // Positions that reach here are always below items.size(), so the modulo leaves them
    // unchanged; for example, position 2 of 5 entries stays 2.
    final int itemPosition = position % items.size();
    final ZhengHunQiang item = items.get(itemPosition);
    ImageLoader.getInstance().displayImage("https://api.server.example/" + item.getHead_img(), holder.backImage, Application.getInstance().imageOptions);
    // 文本+链接
    TextHelper.linkifyNumbers(activity, item.getText(), holder.contentText);
    ArrayList<String> imgurl = new ArrayList<>();
    // A null or empty img field gives an empty URL list and an empty photo grid.
    if (item.getImg() != null && !item.getImg().equals("")) {
      // Backslashes are removed, the text is split on commas, and at most the first three parts
      // are used.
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
    // "男" maps to 0 and "女" to 1; anything else stays -1 and hides the icon.
    switch (item.getSex()) {
      case "男":
        gender = 0; break;
      case "女":
        gender = 1; break;
    }
    switch (gender) {
      case 0:
        // 男
        holder.sexIcon.setVisibility(View.VISIBLE);
        holder.sexIcon.setImageResource(R.mipmap.common_male); break;
      case 1:
        // 女
        holder.sexIcon.setVisibility(View.VISIBLE);
        holder.sexIcon.setImageResource(R.mipmap.common_female); break;
      default:
        holder.sexIcon.setVisibility(View.GONE);
    }
    // MyGridView网格图
    ImageGridAdapter adapter = new ImageGridAdapter(activity, imgurl, true, 1);
    holder.photoGrid.setAdapter(adapter);
    holder.distanceText.setText("" + item.getDistance());// 距离
    holder.nameText.setText(item.getName());// 名字
    holder.ageText.setText(item.getAge());// 年龄
    String time = DateUtils2.formatSmartTimeShort(
        TextHelper.trimNull(item.getCreate_time()));
    holder.timeText.setText("" + time);// 时长
    // The tag is the adapter position, which here equals the entry index.
    holder.itemView.setTag(position);
    holder.backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.startActivity(
            new Intent(activity, Detial_Self_Activity.class)
                .putExtra("uid", item.getUid()));
      }
    });
    // 聊天
    holder.chatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The adapter does nothing else on this tap; what happens next is up to the callback's
        // owner.
        callback.onValue(item.getWid(), position);
      }
    });
  }

  private void bindFooter(LoveFooterViewHolder footerViewHolder) {
    // 取决于加载状态，决定footer显示的内容及是否显示页脚
    switch (loadState) {
      case "1": // 加载中
        footerViewHolder.progressBar.setVisibility(View.VISIBLE);
        footerViewHolder.footerText.setVisibility(View.VISIBLE);
        footerViewHolder.footerText.setText("数据加载…");
        break;
      case "2":
        footerViewHolder.progressBar.setVisibility(View.GONE);
        footerViewHolder.footerText.setVisibility(View.VISIBLE);
        footerViewHolder.footerText.setText("此处无数据");
        break;
      case "3":
        footerViewHolder.progressBar.setVisibility(View.GONE);
        footerViewHolder.footerText.setVisibility(View.GONE);
        break;
      // An unknown state leaves the footer views as a previous bind left them.
      default:break;
    }
  }

  public String getUcode() {
    return PreferenceUtils.get(activity, "ucode", "").toString();
  }

  /**
   * Expects "1", "2" or "3"; the footer reflects the new value only once it is rebound.
   */
  public void setLoadState(String state) {
    this.loadState = state;
  }

  @Override
  public int getItemCount() {
    // With no entries the count is 1, and the only row is the footer.
    return items.size() + headerCount;// 页脚+Item
  }

  @Override
  public int getItemViewType(int position) {
    LogUtils.logDebug("getItemViewType", "position=" + position);
    // The last position is the footer; for example, 4 entries give a count of 5, so position 4 is
    // the footer. The debug log runs on every call.
    if (position + 1 == getItemCount()) {
      return TYPE_FOOTER;
    }
    return TYPE_ITEM;
  }
}
