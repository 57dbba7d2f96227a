/*
 * Fills a list of filter options, one text row each, and reports a tapped option to a
 * StringCallback. setLimitMode picks one of two modes, and each mode keeps its own remembered
 * selection in timeLabel or noLimitLabel. The row whose text equals the current mode's selection
 * is drawn in the highlight color and every other row in dark gray. A tap stores the option as the
 * new selection for the current mode and then calls the listener, so the highlight moves once the
 * list is redrawn.
 */
package com.belbetro.moshengren.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.StringCallback;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    private ArrayList<String> options;
    StringCallback listener;
    /**
     * Selection used when limitMode is false; it starts as the option text "时间", so a row with
     * exactly that text is highlighted until another option is tapped.
     */
    String timeLabel="时间";
    /**
     * Selection used when limitMode is true; it starts as the option text "不限".
     */
    String noLimitLabel = "不限";
    /**
     * Decides which remembered selection getView compares against and which one a tap overwrites;
     * it defaults to false.
     */
    boolean limitMode;

    public FilterAdapter(ArrayList<String> options, StringCallback listener) {
        this.options = options;
        this.listener = listener;
    }

    /**
     * Doesn't redraw anything, so the new mode only affects rows built by later getView calls.
     */
    public void setLimitMode(boolean limitMode){
        this.limitMode = limitMode;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever options are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItemHolder holder = null;
        // A recycled row already carries its holder in its tag, so the child views are only looked
        // up when a new row is inflated.
        if (convertView == null) {
            holder = new FilterItemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_shaixuan_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        final String option = options.get(position);
        holder.titleView.setText(option);
        // Both colors are set in every branch because a recycled row may still carry the highlight
        // from the option it showed before.
        if (limitMode){
            if (noLimitLabel.equals(option)) {
                holder.titleView.setTextColor(Color.parseColor("#02cda0"));
                holder.countView.setTextColor(Color.parseColor("#02cda0"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.countView.setTextColor(Color.parseColor("#333333"));
            }
        }else {
            if (timeLabel.equals(option)) {
                holder.titleView.setTextColor(Color.parseColor("#02cda0"));
                holder.countView.setTextColor(Color.parseColor("#02cda0"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.countView.setTextColor(Color.parseColor("#333333"));
            }
        }
        // A new listener is attached on each bind, so the click captures this row's option and not
        // the one a recycled view showed earlier; only the title view takes clicks.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (limitMode){
                    // The new selection only changes the highlight after the list is redrawn, for
                    // example by notifyDataSetChanged, which nothing in this class calls.
                    noLimitLabel = option;
                }else {
                    timeLabel = option;
                }
               listener.onResult(option);
            }
        });
        return convertView;
    }

    class FilterItemHolder {
        TextView titleView;
        TextView countView;
    }
}
