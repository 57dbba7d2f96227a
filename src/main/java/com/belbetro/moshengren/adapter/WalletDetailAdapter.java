/*
 * Binds a list of QianBaoMingXi records into a RecyclerView with a single view type. Each row
 * shows an image, a title, a timestamp and a price whose sign and colour come from the record's
 * type code. onCreateViewHolder builds a WalletViewHolder, and onBindViewHolder casts to it and
 * hands off to bindItem.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.QianBaoMingXi;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity            activity;
    private List<QianBaoMingXi> items;

    public WalletDetailAdapter(Activity activity, List<QianBaoMingXi> items) {
        this.items = new ArrayList();

        this.activity = activity;
        // The caller's list is kept by reference, so the caller must make a notify call after
        // changing it for the rows to update.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only WalletViewHolder and there is one
        // view type.
        WalletViewHolder viewHolder = (WalletViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_qianbaomingxi, parent, false));
    }

    private void bindItem(WalletViewHolder holder, int position) {
        QianBaoMingXi item = items.get(position);

        holder.titleText.setText(item.getTitle());
        // A null or unlisted type keeps this grey and shows the price without a sign.
        int color = Color.parseColor("#404040");
        // The default text is the bare price; the switch below overwrites it for the listed types.
        holder.priceText.setText(String.valueOf(item.getPrice()));
        if(item.getType() != null){
            // Type "1" shows a green price with a plus sign; "0", "2" and "3" all show a dark
            // price with a minus sign. Example: type "0" with price 5 shows " - 5".
            switch (item.getType()) {
                case "1":
                    color = Color.parseColor("#12E484");
                    holder.priceText.setText(" + " + item.getPrice());
                    break;
                case "0":
                    color = Color.parseColor("#333333");
                    holder.priceText.setText(" - " + item.getPrice());
                    break;
                case "2":
                    color = Color.parseColor("#333333");
                    holder.priceText.setText(" - " + item.getPrice());
                    break;
                case  "3":
                    color = Color.parseColor("#333333");
                    holder.priceText.setText(" - " + item.getPrice());
                    break;
            }
        }
        // The colour is applied once after the switch, so every path, including the default grey,
        // sets it, which keeps recycled rows from showing an old colour.
        holder.priceText.setTextColor(color);

        // The ctime value is shown as stored, without any date formatting.
        holder.timeText.setText(item.getCtime());
        // The image path is appended to a fixed base URL and loaded with the app-wide display
        // options.
        ImageLoader.getInstance().displayImage("https://api.app.example/" + item.getImg(),holder.headerImage, Application.getInstance().options);

    }

    /**
     * Holder that caches the four views bindItem fills for each row.
     */
    public static class WalletViewHolder extends RecyclerView.ViewHolder {
        public ImageView headerImage;
        public TextView priceText;
        public TextView titleText;
        public TextView timeText;

        public WalletViewHolder(View itemView) {
            super(itemView);
            this.headerImage = (ImageView) itemView.findViewById(R.id.header_img);
            this.priceText = (TextView) itemView.findViewById(R.id.tv_price);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_name);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
