/*
 * Backs a popup list of relationship filter options, each ShaiXuan shown as its nexus text with
 * "关系" removed, plus its count. The adapter remembers two choices, one per mode set by
 * setSecondaryMode. It highlights the row whose stripped label equals the choice for the current
 * mode. Tapping a label stores it as that mode's choice and passes it to the StringCallback.
 */
package com.belbetro.moshengren.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.ShaiXuan;
import com.belbetro.moshengren.utils.StringCallback;

import java.util.ArrayList;

/**
 * 关系-筛选器
 */

public class FilterAdapter2 extends BaseAdapter {
    private ArrayList<ShaiXuan> items;
    StringCallback listener;
    /**
     * Both choices start as "不限", so before any tap the row whose stripped label is exactly that
     * string is highlighted.
     */
    String selectedFirst = "不限";
    String selectedSecond = "不限";

    /**
     * False until setSecondaryMode is called; it picks which stored choice getView compares
     * against and which one a tap overwrites.
     */
    boolean secondaryMode;

    public FilterAdapter2(ArrayList<ShaiXuan> items, StringCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setSecondaryMode(boolean secondaryMode) {
        this.secondaryMode = secondaryMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FilterViewHolder holder;
        // Inflates the view and caches both TextViews in a tag only for a fresh view; recycled
        // views reuse the cached holder.
        if (view == null) {
            holder = new FilterViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pop_shaixuan_item, viewGroup, false);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.countText = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else
            holder = (FilterViewHolder) view.getTag();
        // The label shown, compared and reported is the stripped form; for example "同事关系" becomes
        // "同事".
        final String label = items.get(i).getNexus().replace("关系", "");
        String count = items.get(i).getCount();
        holder.contentText.setText(label);
        holder.countText.setText(count);
        // Both branches set colours, so a recycled row never keeps an old highlight.
        if (secondaryMode ? selectedSecond.equals(label) :
                selectedFirst.equals(label)) {
            holder.contentText.setTextColor(Color.parseColor("#02cda0"));
            holder.countText.setTextColor(Color.parseColor("#02cda0"));
        } else {
            holder.contentText.setTextColor(Color.parseColor("#333333"));
            holder.countText.setTextColor(Color.parseColor("#333333"));
        }
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read at tap time, not bind time. The highlight moves only the next
                // time getView runs, because nothing here asks the list to redraw.
                if (secondaryMode)
                    selectedSecond = label;
                else
                    selectedFirst = label;
                listener.onResult(label);
            }
        });
        return view;
    }

    class FilterViewHolder {
        TextView contentText;
        TextView countText;
    }
}
