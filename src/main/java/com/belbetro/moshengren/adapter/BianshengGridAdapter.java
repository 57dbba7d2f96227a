/*
 * Feeds a grid of ChatMore entries, each shown as an icon from getMore and a text label, and turns
 * a tap into a voice-change type posted on EventBus under TAG_SEND_BIANSHENG. getView reuses
 * cached holders when a recycled view comes in, and it rebinds the icon, label and click handler
 * on every call. The label tapped most recently is kept in selectedView, which the click handlers
 * of all rows share, so only one label carries the highlighted background at a time.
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
public class BianshengGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ChatMore> items;
    /**
     * Label of the last tapped cell. It is null until the first tap, and it is reset to the plain
     * background when another cell is tapped.
     */
    TextView selectedView;

    public BianshengGridAdapter(Activity activity, ArrayList<ChatMore> items) {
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
        BianshengItemHolder holder;
        View view;
        // A null convertView means a new cell, so it is inflated and its looked-up views are
        // cached in a holder via setTag; recycled cells then skip findViewById.
        if (convertview == null) {
            holder = new BianshengItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.more_gridview1, null);
            holder.label = (TextView) view.findViewById(R.id.gridview_txt);
            holder.icon = (RoundImageView) view.findViewById(R.id.gridview_img);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_more);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (BianshengItemHolder) view.getTag();
        }

        int img=items.get(position).getMore();
        holder.icon.setImageResource(img);
        holder.label.setText(items.get(position).getText());

        // The holder is copied into a final local so the anonymous listener can reach it; position
        // reaches the listener the same way, through its final parameter.
        final BianshengItemHolder holderRef = holder;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.drawable.shape_corner_solid_wuse);
                }
                selectedView = holderRef.label;
                selectedView.setBackgroundResource(R.drawable.shape_corner_solid_zusediao);
                // Map grid position to voice-change type
                int type = 0;
                // Positions outside 1 to 6, including 0, keep type 0; for example, tapping
                // position 2 posts 2 and tapping position 1 posts 3.
                switch (position) {
                    case 1:
                        type = 3;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 1;
                        break;
                    case 4:
                        type = 4;
                        break;
                    case 5:
                        type = 6;
                        break;
                    case 6:
                        type = 5;
                        break;

                }
                EventBus.getDefault().post(type, "TAG_SEND_BIANSHENG");
            }
        });
        return view;
    }

    class BianshengItemHolder {
        RoundImageView icon;
        TextView label;
        LinearLayout container;
    }

}
