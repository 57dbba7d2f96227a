/*
 * Lists purchase records in a RecyclerView with one row type. Each row shows the record's
 * description, its amount with a minus sign, its time, and a success or failure label, with the
 * amount colored by the record's type.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.MoLiDouRecode;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MoLiDouRecode> records = new ArrayList<>();
    private Activity activity;


    public PurchaseRecordAdapter(Activity activity, List<MoLiDouRecode> records) {
        this.records = records;
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecordViewHolder.
        bindRecord((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_recyclerview_goumaijilu, parent, false));
    }

    private void bindRecord(RecordViewHolder holder, int position) {
        MoLiDouRecode record = records.get(position);
        holder.nameText.setText(record.getType_desc());
        // For example, a money value of "30" is shown as " - 30".
        holder.priceText.setText(" - " + record.getMoney());

        // The amount stays dark gray unless the type is "1", which turns it green and marks the
        // record as successful; getType must not return null.
        int color = Color.parseColor("#333333");
        if (record.getType().equals("1")) {
            color = Color.parseColor("#02cda0");
            holder.statusText.setText("交易成功");
        } else {
            holder.statusText.setText("交易失败");
        }
        holder.priceText.setTextColor(color);
        holder.timeText.setText(record.getCreate_time());
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView headerImage;
        public TextView nameText;
        public TextView timeText;
        public TextView priceText;
        public TextView statusText;

        public RecordViewHolder(View itemView) {
            super(itemView);

            headerImage = (ImageView) itemView.findViewById(R.id.header_img);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_jiaoyi);
        }
    }

}
