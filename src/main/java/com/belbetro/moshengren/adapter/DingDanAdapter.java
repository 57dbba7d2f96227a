/*
 * Shows a list of LingTingDingDan records in a RecyclerView, one row per record.
 * onCreateViewHolder inflates a row and caches its views in DingDanViewHolder, and
 * onBindViewHolder hands each holder to bindItem. bindItem fills in the name, the type and the
 * formatted creation time, loads the avatar from a fixed base URL plus the record's head_img path,
 * and makes the avatar open Detial_Self_Activity for the record's from_uid. The constructor keeps
 * the caller's list by reference, so the caller owns it and must notify the adapter after changing
 * it.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.LingTingDingDan;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class DingDanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LingTingDingDan> dingdanList=new ArrayList<>();
    private Activity activity;
    public DingDanAdapter(Activity activity, List<LingTingDingDan> list){
        this.activity=activity;
        dingdanList=list;
    }
    private void bindItem(DingDanViewHolder holder, int position){
        // Declared final so the click listener below can capture it. The listener is replaced on
        // every bind, so a recycled row opens the uid of the record it now shows, not one from an
        // earlier bind.
        final LingTingDingDan dingdan= dingdanList.get(position);
        holder.nameText.setText(dingdan.getName());
        holder.typeText.setText("类型："+dingdan.getType());
        holder.timeText.setText(DateUtils2.formatSmartTimeShort(dingdan.getCtime()));
        holder.headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid extra comes from from_uid, not from any other id on the record.
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid",dingdan.getFrom_uid()));
            }
        });
        ImageLoader.getInstance().displayImage("https://api.service.example/"+dingdan.getHead_img(), holder.headerImg, Application.getInstance().options);
    }
    @Override
    public int getItemCount() {
        return dingdanList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds no other holder type, whatever the view
        // type.
        DingDanViewHolder holder1 = (DingDanViewHolder)holder;
        bindItem(holder1,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attach set to false gives the row its layout params from the
        // RecyclerView, which attaches the row itself.
        return new DingDanViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_recyclerview_dingdan, viewGroup,false));
    }

    public static class DingDanViewHolder extends RecyclerView.ViewHolder{
        public XCRoundRectImageView headerImg;
        public ImageView imgView;
        public TextView typeText;
        public TextView nameText;
        public TextView timeText;

        public DingDanViewHolder(View itemView){
            super(itemView);
            headerImg=(XCRoundRectImageView) itemView.findViewById(R.id.header_img);
            imgView=(ImageView)itemView.findViewById(R.id.iv_img);
            typeText=(TextView)itemView.findViewById(R.id.tv_type);
            nameText=(TextView)itemView.findViewById(R.id.tv_name);
            timeText=(TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}
