/*
 * Lists LiWu records in a RecyclerView. Each row shows the other user's avatar, a caption that
 * says who gave to whom, a title, an image, a price and a relative time. The sendMode flag, set
 * through setSendMode, picks the direction of the caption and the sign in front of the price.
 * Callers should therefore set it before rows are bound and refresh the rows after changing it.
 * Tapping the avatar opens Detial_Self_Activity for the record's uid.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.belbetro.moshengren.entity.LiWu;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class LiWuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiWu> liwuList=new ArrayList<>();
    /**
     * Package-private. It stays false until setSendMode is called, and false selects the caption
     * "您 送给 name" with a minus sign before the price.
     */
    boolean sendMode;
    private Activity activity;
    public LiWuAdapter(Activity activity,List<LiWu> liwu){
        this.activity=activity;
        liwuList=liwu;
    }
    /**
     * Affects only rows bound after the call. Rows already on screen keep their caption until they
     * are bound again, for example after notifyDataSetChanged.
     */
    public void setSendMode(boolean isSend){
        sendMode=isSend;
    }

    private void bindItem(LiWuViewHolder holder, int position){
        final  LiWu liwu= liwuList.get(position);
        ImageLoader.getInstance().displayImage("https://api.service.example/"+liwu.getHead_img(),holder.headerImg, Application.getInstance().options);
        if(sendMode){
            // The name comes first and " 送给 您" adds five characters. For the name "Ann" the text
            // is "Ann 送给 您" (8 chars), so the spans colour [0,3) for the name and [7,8) for the
            // last character.
            String nickname = liwu.getName()+" 送给 您";
            SpannableString spannableString = new SpannableString(nickname);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0,liwu.getName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),nickname.length()-1,nickname.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(spannableString);
            // The price shows a plus sign in this mode and a minus sign in the other.
            holder.priceText.setText("(魔力豆 +"+liwu.getPrice()+")");
        }else{
            String nickname = "您 送给 "+liwu.getName();
            SpannableString spannableString = new SpannableString(nickname);
            // The prefix "您 送给 " is five characters long, so the span from 5 to the end covers
            // exactly the name. For "Ann" the text has 8 chars and the name span is [5,8), while
            // [0,1) colours the leading 您.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),5,nickname.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(spannableString);
            holder.priceText.setText("(魔力豆 -"+liwu.getPrice()+")");
        }

        holder.titleText.setText(liwu.getTitle());
        holder.timeText.setText(DateUtils2.formatRelativeTime(activity,liwu.getCtime()));
        ImageLoader.getInstance().displayImage("https://api.service.example/"+liwu.getGift_img(),holder.giftImg, Application.getInstance().options);

        // This listener is replaced on every bind, so a recycled row opens the profile of the
        // record it now shows.
        holder.headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid",liwu.getUid()));
            }
        });
    }
    @Override
    public int getItemCount() {
        return liwuList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only LiWuViewHolder.
        LiWuViewHolder holder1 = (LiWuViewHolder)holder;
        bindItem(holder1,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LiWuViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_recyclerview_liwu, viewGroup,false));
    }

    public static class LiWuViewHolder extends RecyclerView.ViewHolder{
        public XCRoundRectImageView headerImg;
        public ImageView giftImg;
        public EmojiconTextView nameText;
        public TextView titleText;
        public TextView priceText;
        public TextView timeText;
        public LiWuViewHolder(View itemView){
            super(itemView);
            headerImg=(XCRoundRectImageView) itemView.findViewById(R.id.header_img);
            giftImg=(ImageView)itemView.findViewById(R.id.iv_liwu);
            nameText= (EmojiconTextView)itemView.findViewById(R.id.tv_name);
            titleText=(TextView)itemView.findViewById(R.id.tv_liwu);
            priceText=(TextView)itemView.findViewById(R.id.tv_molidou);
            timeText=(TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}
