/*
 * Fills the comment list with a single fixed row inflated from item_empty_comment. getCount is
 * always 1, and the row has no data item and cannot be tapped.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbetro.moshengren.R;

/**
 * Stands in for the comment list while a post has no comments: one row that says so.
 */
public class EmptyCommentAdapter extends BaseAdapter {
    private Context context;

    public EmptyCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No data object exists for the placeholder row, so callers get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled so that taps on the placeholder row fire no item click.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row has no data to bind, so a recycled view is returned as it is.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_comment, parent, false);
        }
        return convertView;
    }
}
