package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbetro.moshengren.entity.MyZH;
import com.bumptech.glide.Glide;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo grid of the marriage-wall post editor, square cells of the given width. A picked picture
 * (a MyZH with a path) shows with a delete button that posts its position with tag
 * "TAG_ZH_SHUAXIN". The add cell (a MyZH with a drawable and no path) posts its position with tag
 * "TAG_ZH_XUANZHETUPIAN" when tapped. With three pictures picked the add cell is not shown.
 */
public class ZhGridAdapter extends BaseAdapter {
    private static final int MAX_PICTURES = 3;
    private Context context;
    private ArrayList<MyZH> items;
    private int width;

    public ZhGridAdapter(Context context, ArrayList<MyZH> items, int width) {
        this.context = context;
        this.items = items;
        this.width = width;
    }

    public void setItems(ArrayList<MyZH> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(items.size(), MAX_PICTURES);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileGridAdapter.PhotoCell cell;
        if (convertView == null) {
            cell = new FileGridAdapter.PhotoCell(context, width);
            convertView = cell.root;
            convertView.setTag(cell);
        } else {
            cell = (FileGridAdapter.PhotoCell) convertView.getTag();
        }
        MyZH item = items.get(position);
        if (item.getUrl() == null) {
            Glide.with(context).clear(cell.image);
            cell.image.setImageResource(item.getImg());
            cell.delete.setVisibility(View.GONE);
            cell.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(position, "TAG_ZH_XUANZHETUPIAN");
                }
            });
        } else {
            Glide.with(context).load(new File(item.getUrl())).into(cell.image);
            cell.delete.setVisibility(View.VISIBLE);
            cell.root.setOnClickListener(null);
            cell.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(position, "TAG_ZH_SHUAXIN");
                }
            });
        }
        return convertView;
    }
}
