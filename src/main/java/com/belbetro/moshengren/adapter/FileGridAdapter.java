package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbetro.moshengren.R;
import com.bumptech.glide.Glide;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the photos picked for a new mood post, each a square cell of the given width with a
 * delete button in its top right corner. The button posts the cell's position with tag
 * "TAG_ZH_SHUAXIN"; the screen drops that file and hands the list back through setFiles.
 */
public class FileGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<File> files;
    private int width;

    public FileGridAdapter(Context context, ArrayList<File> files, int width) {
        this.context = context;
        this.files = files;
        this.width = width;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoCell cell;
        if (convertView == null) {
            cell = new PhotoCell(context, width);
            convertView = cell.root;
            convertView.setTag(cell);
        } else {
            cell = (PhotoCell) convertView.getTag();
        }
        Glide.with(context).load(files.get(position)).into(cell.image);
        cell.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(position, "TAG_ZH_SHUAXIN");
            }
        });
        return convertView;
    }

    /**
     * A square picture with a small delete button over its top right corner. Also used by
     * ZhGridAdapter.
     */
    static class PhotoCell {
        final View root;
        final ImageView image;
        final ImageView delete;

        PhotoCell(Context context, int width) {
            root = LayoutInflater.from(context).inflate(R.layout.item_gridview_photo, null);
            root.setLayoutParams(new AbsListView.LayoutParams(width, width));
            image = root.findViewById(R.id.iv_photo);
            delete = root.findViewById(R.id.iv_delete);
            delete.getLayoutParams().width = delete.getLayoutParams().height = width / 4;
        }
    }
}
