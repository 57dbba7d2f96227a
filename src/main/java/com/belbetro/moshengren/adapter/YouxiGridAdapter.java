/*
 * Feeds a grid of ChatMore entries as icon-and-label cells and reports which cell was tapped on
 * EventBus under TAG_SEND_YOUXI. getView reuses a cached holder for recycled cells and rebinds the
 * icon, label and click handler on every call.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.ChatMore;
import com.belbetro.moshengren.view.RoundImageView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 聊天页面更多
 */
public class YouxiGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ChatMore> items;

    public YouxiGridAdapter(Activity activity, ArrayList<ChatMore> items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup arg2) {
        YouxiItemHolder holder;
        View view;
        // New cells are inflated from more_gridview and their views are cached in the holder via
        // setTag; recycled cells read the holder back from getTag.
        if (convertview == null) {
            holder = new YouxiItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.more_gridview, null);
            holder.label = (TextView) view.findViewById(R.id.gridview_txt);
            holder.icon = (RoundImageView) view.findViewById(R.id.gridview_img);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_more);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (YouxiItemHolder) view.getTag();
        }
        // getMore supplies a drawable resource id that is set directly as the icon.
        int img=items.get(position).getMore();
        holder.icon.setImageResource(img);
        holder.label.setText(items.get(position).getText());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted value is one-based: the first cell posts 1 and the fourth posts 4.
                EventBus.getDefault().post(position + 1, "TAG_SEND_YOUXI");
            }
        });
        return view;
    }

    class YouxiItemHolder {
        RoundImageView icon;
        TextView label;
        LinearLayout container;
    }

}
