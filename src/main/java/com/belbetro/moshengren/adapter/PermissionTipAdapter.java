/*
 * Lists TeQuan entries in a RecyclerView as rows with a title and a message. Tapping any row opens
 * the system application-details settings screen for this app. setTips swaps in another list.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.TeQuan;

import java.util.ArrayList;
import java.util.List;

public class PermissionTipAdapter extends RecyclerView.Adapter<PermissionTipAdapter.PermissionTipHolder> {

    /**
     * The constructor replaces this empty list, so it must get a non-null list; getItemCount calls
     * size() on it.
     */
    List<TeQuan> tips = new ArrayList<>();
    Context context;

    public PermissionTipAdapter(Context context, List<TeQuan> tips) {
        this.context = context;
        this.tips = tips;
    }

    @Override
    public void onBindViewHolder(PermissionTipHolder holder, int position) {
        final TeQuan tip = tips.get(position);
        // A null entry gets no text or listener, so its row shows whatever the reused holder held
        // before.
        if (tip != null) {
            holder.titleView.setText(tip.getTq_title());
            holder.messageView.setText(tip.getTq_message());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The settings action reads a package: URI naming the app whose details page
                    // it should show.
                    Uri uri = Uri.parse("package:" + context.getPackageName());
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public PermissionTipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves adding the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_quanxian_message, parent, false);
        return new PermissionTipHolder(view);

    }


    public static class PermissionTipHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView messageView;

        public LinearLayout itemLayout;

        public PermissionTipHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_tequan_title);
            messageView = (TextView) itemView.findViewById(R.id.tv_tequan_message);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);

        }
    }

    public void setTips(List<TeQuan> tips) {
        // Only the reference changes; the RecyclerView shows the new list once the caller notifies
        // it.
        this.tips = tips;
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }
}
