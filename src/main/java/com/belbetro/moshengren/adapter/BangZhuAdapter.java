/*
 * Shows a list of BangZhu entries in a RecyclerView with one row each, filling the row's title and
 * content text from the entry. The constructor keeps a reference to the caller's list, so changes
 * the caller makes show up after the usual RecyclerView notify calls.
 */
package com.belbetro.moshengren.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.BangZhu;

import java.util.ArrayList;
import java.util.List;

public class BangZhuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty initial list is always replaced by the constructor argument, which must not be
     * null because getItemCount calls size on it.
     */
    private List<BangZhu> bangZhuList = new ArrayList<>();

    public BangZhuAdapter(List<BangZhu> list) {
        this.bangZhuList = list;
    }

    /**
     * Both text views are set on every bind because RecyclerView reuses holders, and a recycled
     * row would otherwise keep the text of the entry it showed before.
     */
    private void bindBangZhu(BangZhuViewHolder holder, int position) {
        holder.contentText.setText(bangZhuList.get(position).getContent());
        holder.titleText.setText(bangZhuList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return bangZhuList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for every position because onCreateViewHolder only ever builds
        // BangZhuViewHolder.
        bindBangZhu((BangZhuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflates with attachToRoot false, so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting_bangzhu, viewGroup, false);
        return new BangZhuViewHolder(view);
    }

    public static class BangZhuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;

        public BangZhuViewHolder(View itemView) {
            super(itemView);
            // The two text views are looked up once per inflated row, so binding never searches
            // the view tree again.
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
