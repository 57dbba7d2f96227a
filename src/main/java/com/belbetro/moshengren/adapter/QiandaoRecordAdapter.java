/*
 * Lists sign-in records in a RecyclerView; each row shows a QiandaoJL entry's text and its ctime
 * formatted as a date. The context comes through the constructor and the data through setRecords.
 * Until setRecords is called the list is empty and no rows appear.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.QiandaoJL;
import com.belbetro.moshengren.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录适配器
 */

public class QiandaoRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<QiandaoJL> records = new ArrayList();
  private Context context;

  /**
   * Replaces the list reference without notifying the RecyclerView, so new records appear only
   * after the owner triggers a notify or a rebind.
   */
  public void setRecords(List<QiandaoJL> items) {
    this.records = items;
  }

  public QiandaoRecordAdapter(Context context) {
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_qiandao_jilu, parent, false);
    return new RecordViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindRecord((RecordViewHolder) holder, position);
  }

  @Override
  public int getItemCount() {
    return records.size();
  }

  private void bindRecord(RecordViewHolder holder, int position) {
    // The position maps straight to the record index, since there is no header or footer.
    QiandaoJL item = records.get(position);
    holder.titleText.setText(item.getText());
    holder.timeText.setText(DateUtils2.formatDateYmd(item.getCtime()));
  }

  public static class RecordViewHolder extends RecyclerView.ViewHolder{
    TextView titleText;// 标题
    TextView timeText;// 签到时间

    public RecordViewHolder(View itemView) {
      super(itemView);
      this.titleText = (TextView) itemView.findViewById(R.id.tv_text);
      this.timeText = (TextView) itemView.findViewById(R.id.tv_text2);
    }
  }
}
