/*
 * Fills a grid with purchasable MoLiDou packages, showing each one's company name and a price with
 * a "¥" prefix. Rows reuse recycled views through a holder kept in the view's tag. Tapping a
 * package posts its id, price and company in a Bundle on the EventBus for whatever screen handles
 * the purchase.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.MoLiDou;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MoLiDouAdapter extends BaseAdapter {

    private Context context;

    private List<MoLiDou> items = new ArrayList<>();

    private boolean selectable;

    public MoLiDouAdapter(Context context, List<MoLiDou> items) {
        this.context = context;
        this.items = items;

    }

    public void setSelectable(boolean selectable){
        this.selectable=selectable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MoLiDou item = (MoLiDou) getItem(position);
        MoLiDouViewHolder holder = null;
        // A recycled view already carries its holder in its tag, so views are inflated and looked
        // up only the first time.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview_milidou, null);
            holder = new MoLiDouViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.companyText = (TextView) convertView.findViewById(R.id.company);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }else {
            holder= (MoLiDouViewHolder) convertView.getTag();
        }

        holder.companyText.setText(item.getCompany());
        // For example, a price of "6" shows as "¥6".
        holder.priceText.setText("¥"+item.getPrice());

        // The listener is replaced on every bind, so a recycled view always posts the package at
        // its current position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("c_id",item.getC_id());
                bundle.putString("paymoney",item.getPrice());
                bundle.putString("company",item.getCompany());
                // Subscribers registered for this tag get the keys "c_id", "paymoney" and
                // "company".
                EventBus.getDefault().post(bundle, "TAG_GOUMAIMOLIDOU");
            }
        });

        return convertView;
    }

    class MoLiDouViewHolder {
        LinearLayout container;
        ImageView image;
        TextView companyText;
        TextView priceText;
    }
}
