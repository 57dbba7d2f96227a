/*
 * Backs a list widget with a list of strings, showing one text row per string. Row views are
 * inflated once and then reused through the convertView and tag holder pattern, and each getView
 * call resets only the text.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.moshengren.R;

import java.util.List;

public class QuickReplyAdapter extends BaseAdapter {
    Context context;
    private List<String> items;

    public QuickReplyAdapter(Context context, List<String> items){
        this.context=context;
        this.items=items;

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
        // The id is just the position, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickReplyViewHolder holder;
        // The first time a row is used, it is inflated and its holder is stored as the tag. Later
        // reuses read the holder back from the tag and skip findViewById.
        if(convertView==null){
            holder=new QuickReplyViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_my_kuaisu,null);
            holder.textView=(TextView)convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        }else{
            holder=(QuickReplyViewHolder)convertView.getTag();
        }

        String item=items.get(position);

        holder.textView.setText(item);
        return convertView;
    }
    class QuickReplyViewHolder{
        TextView textView;
    }
}
