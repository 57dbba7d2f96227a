/*
 * Shows HuDongTongZhi notices in a RecyclerView, and bindItem chooses what each row shows. Type
 * "1" gives a reply row with the item's content and a reply action, and any other type, null
 * included, gives a row with the like icon and a fixed message. The linked post appears either as
 * a voice clip with its duration or as its title text, depending on whether a voice path is
 * present, plus an image if one is given. Taps open a reply dialog, the user's profile or the
 * post's detail screen, and all remote paths are loaded from a fixed base URL.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.Detial_XingQing_Activity;
import com.belbetro.moshengren.entity.HuDongTongZhi;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class HuDongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HuDongTongZhi> hudongList = new ArrayList<>();
    private Activity activity;

    public HuDongAdapter(Activity activity, ArrayList<HuDongTongZhi> hudongList){
        this.activity = activity;
        this.hudongList = hudongList;
    }

    private void bindItem(HuDongViewHolder holder, int position){
        // Declared final so the anonymous listeners below can capture it.
        final HuDongTongZhi item= hudongList.get(position);
        holder.nameText.setText(item.getName());
        holder.timeText.setText(DateUtils2.formatDateYmdHm(item.getCtime()));

        // Only type "1" counts as a reply. Null or any other value falls to the else branch and
        // shows the like icon with the fixed message.
        if(item.getType()!=null&&item.getType().equals("1")){
            holder.zanIcon.setVisibility(View.GONE);
            holder.huifuLayout.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getContent());

        }else{
            holder.zanIcon.setVisibility(View.VISIBLE);
            holder.huifuLayout.setVisibility(View.GONE);
            holder.contentText.setText("收到一个爱心抱抱");
        }
        final String voice=item.getVoice();
        // A null or empty voice path means there is no clip, so the title text takes the clip's
        // place.
        if(voice==null||voice.equals("")){
            holder.voiceLayout.setVisibility(View.GONE);
            holder.xinqingText.setVisibility(View.VISIBLE);
            holder.xinqingText.setText(item.getTitle());
        }else{
            holder.xinqingText.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            String time= TextHelper.trimNull(item.getVoice_time());
            time= DateUtils2.appendQuote(time);
            holder.mtimeText.setText(time);
            holder.voiceLayout.setVisibility(View.VISIBLE);

            // The listener is set only when a clip exists. On rows without one the layout is GONE,
            // so a listener left over from a recycled row cannot be tapped.
            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayer.play(activity,"https://api.service.example/" + voice, holder.playIcon, holder.donghuaIcon);
                }
            });
        }
        ImageLoader.getInstance().displayImage("https://api.service.example/" + item.getHead_img(), holder.headerImg, Application.getInstance().options);

        final String images= item.getImg();
        LogUtils.logDebug("list_praise","images="+images);
        // Hiding the icon when there is no image stops a recycled row from showing an earlier
        // item's picture.
        if(images==null||images.equals("")){
            holder.xingqingIcon.setVisibility(View.GONE);
        }else{
            holder.xingqingIcon.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage("https://api.service.example/" + images, holder.xingqingIcon, Application.getInstance().options);
        }

        // This listener is set for every item, but huifuLayout is visible only for type "1", so
        // only reply rows expose it. A new DialogHelper is built on each tap.
        holder.huifuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //激活回复功能
                DialogHelper dialogHelper=new DialogHelper(activity);
                // The reply is aimed at this item's rid and uid.
                dialogHelper.showReplyToDialog(item.getRid(),item.getUid());
            }
        });

        holder.headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class)
                        .putExtra("uid", item.getUid()));
            }
        });


        holder.xinqingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a_id is set on the new XingQing and its other fields keep their defaults.
                // The position extra from this list is always -1.
                XingQing xingQing=new XingQing();
                xingQing.setA_id(item.getA_id());
                activity.startActivity(new Intent(activity, Detial_XingQing_Activity.class).putExtra("xingqing",xingQing).putExtra("position",-1));

            }
        });
    }
    @Override
    public int getItemCount() {
        return hudongList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only HuDongViewHolder.
        HuDongViewHolder holder1 = (HuDongViewHolder)holder;
        bindItem(holder1,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HuDongViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_recyclerview_hudong, viewGroup,false));
    }

    public static class HuDongViewHolder extends RecyclerView.ViewHolder{
        public XCRoundRectImageView headerImg;
        public EmojiconTextView nameText;
        public TextView timeText;
        public EmojiconTextView contentText;
        public ImageView zanIcon;
        public LinearLayout xinqingLayout;
        public ImageView xingqingIcon;
        public EmojiconTextView xinqingText;
        public LinearLayout huifuLayout;

        public LinearLayout voiceLayout;
        public TextView mtimeText;
        public ImageView donghuaIcon;
        public ImageView playIcon;
        public HuDongViewHolder(View itemView) {
            super(itemView);
            headerImg=(XCRoundRectImageView) itemView.findViewById(R.id.header_img);
            nameText=(EmojiconTextView)itemView.findViewById(R.id.tv_name);
            timeText=(TextView)itemView.findViewById(R.id.tv_time);
            contentText=(EmojiconTextView)itemView.findViewById(R.id.tv_content);
            zanIcon=(ImageView)itemView.findViewById(R.id.iv_zan);
            xinqingLayout=(LinearLayout)itemView.findViewById(R.id.ll_xinqing);
            xingqingIcon=(ImageView)itemView.findViewById(R.id.iv_xingqing);
            xinqingText=(EmojiconTextView)itemView.findViewById(R.id.tv_xinqing);
            huifuLayout=(LinearLayout)itemView.findViewById(R.id.ll_huifu);

            voiceLayout=(LinearLayout)itemView.findViewById(R.id.ll_huzhu_voice);
            mtimeText=(TextView)itemView.findViewById(R.id.tv_mtime);
            donghuaIcon = (ImageView) itemView.findViewById(R.id.iv_donghua);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }
}
