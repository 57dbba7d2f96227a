/*
 * Shows blocked users in a RecyclerView, one row per HeiMingDan entry with its name, block time
 * and avatar. Binding wires two taps per row. The avatar opens Detial_Self_Activity for the
 * entry's to_uid. The unblock text goes through UnblockClickListener to a two-button dialog. When
 * that dialog reports index 2, UnblockDialogListener calls UserApi.removeFromBlacklist with the
 * activity, the entry and the row position captured at bind time; the adapter's own list is not
 * changed here.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.HeiMingDan;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单适配器
 */

public class BlacklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The constructor replaces this empty list with the caller's list, so getItemCount and bindItem
   * read the caller's data directly.
   */
  private List<HeiMingDan> items = new ArrayList();
  Activity activity;

  public BlacklistAdapter(Activity activity, List<HeiMingDan> items) {
    this.items = items;
    this.activity = activity;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_heimingdan, parent, false);
    return new BlacklistViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((BlacklistViewHolder) holder, position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  private void bindItem(BlacklistViewHolder holder, final int position) {
    final HeiMingDan item = items.get(position);
    // Visibility is set on every bind because holders are recycled between rows.
    holder.unblockButton.setVisibility(View.VISIBLE);
    holder.nameText.setText(item.getName());

    holder.timeText.setText("拉黑时间 " + DateUtils2.formatDateYmdHm(item.getCtime()));

    // The avatar URL is the fixed server base followed by the entry's head_img path, loaded with
    // the application's shared display options.
    ImageLoader.getInstance().displayImage("https://api.server.example/" + item.getHead_img(), holder.headerImage, Application.getInstance().imageOptions);

    // A new listener per bind captures this row's entry and position, so a recycled holder does
    // not keep a previous row's values.
    holder.unblockButton.setOnClickListener(new UnblockClickListener(this, item, position));
    holder. headerImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", item.getTo_uid()));
      }
    });
  }

  public static class BlacklistViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rootLayout;
    public XCRoundRectImageView headerImage;
    public TextView timeText;
    public TextView nameText;
    public TextView unblockButton;

    public BlacklistViewHolder(View itemView) {
      super(itemView);
      this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
      this.headerImage = (XCRoundRectImageView) itemView.findViewById(R.id.header_img);
      this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
      this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
      this.unblockButton = (TextView) itemView.findViewById(R.id.tv_yichu);
    }
  }

  /**
   * Holds the adapter, entry and position from one bind; the dialog is built on the adapter's
   * activity.
   */
  class UnblockClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final HeiMingDan item;
    final int position;

    UnblockClickListener(BlacklistAdapter adapter, HeiMingDan item, int position) {
      this.adapter = adapter;
      this.item = item;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      DialogHelper dialogHelper = new DialogHelper(adapter.activity);
      // Whichever button index the dialog reports is handed to UnblockDialogListener.
      dialogHelper.showTwoButtonDialog(2, "", "否","是", null, "是否取消拉黑该用户", new UnblockDialogListener(this));
    }

    class UnblockDialogListener implements DialogHelper.IndexCallback {
      final UnblockClickListener clickListener;

      UnblockDialogListener(UnblockClickListener clickListener) {
        this.clickListener = clickListener;
      }

      @Override
      public void onSelect(int whichIndex) {
        // Any index other than 2 leaves the blacklist unchanged.
        if (whichIndex == 2) {
          // Here item and position resolve to the enclosing UnblockClickListener's fields, and
          // activity resolves to the adapter's field.
          UserApi.removeFromBlacklist(activity, item, position);
        }
      }
    }
  }
}
