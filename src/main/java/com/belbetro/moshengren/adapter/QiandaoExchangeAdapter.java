/*
 * Shows check-in rewards from a list of QiandaoJL entries as a grid, each cell with a cover image,
 * an icon, a title and the run of login days it needs, and hands an exchange request to the rest
 * of the app through EventBus under TAG_HOME_QIANDAODUIHUAN. The constructor fixes one cell width
 * from the window width, and getView uses it to size every cover. When the exchange button is
 * tapped, the required days are read from the entry and compared with the login count kept in
 * Home_TodayMeActivity. Only when that count is high enough does a confirmation dialog come before
 * the post.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Home_TodayMeActivity;
import com.belbetro.moshengren.entity.QiandaoJL;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DialogHelper;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class QiandaoExchangeAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<QiandaoJL> items;
    /**
     * Width in pixels of one of three columns after two 10dp gaps are removed; for a 1080 px
     * window where dpToPx gives 30, it is (1080 - 60) / 3 = 340.
     */
    public int itemWidth;

    public QiandaoExchangeAdapter(Activity activity, ArrayList<QiandaoJL> items, int WindowWidth) {
        super();
        this.activity = activity;
        this.items = items;
        itemWidth = (WindowWidth - 2 * ClipboardUtils.dpToPx(activity, 10.0F)) / 3;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ExchangeItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new ExchangeItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.more_gridview_duihuan, null);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.coverImage = (ImageView) view.findViewById(R.id.civ_bg);
            holder.iconImage = (ImageView) view.findViewById(R.id.gridview_img);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.dayView = (TextView) view.findViewById(R.id.tv_day);
            holder.exchangeButton = (TextView) view.findViewById(R.id.tv_duihuan);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ExchangeItemHolder) view.getTag();
        }
        // The cover is sized itemWidth by itemWidth * 5 / 4, so a width of 340 gives a height of
        // 425, with integer division rounding down.
        ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(itemWidth, itemWidth * 5 / 4);
        holder.coverImage.setLayoutParams(params);
        // Images are picked by position, not by entry data: positions 0, 1 and 2 get the beans,
        // VIP and SVIP pictures, and any other position sets neither image.
        switch (position) {
            case 0:
                Glide.with(activity).load(R.mipmap.check_exchange_beans).into(holder.coverImage);
                holder.iconImage.setBackgroundResource(R.mipmap.exchange_beans);
                break;
            case 1:
                Glide.with(activity).load(R.mipmap.check_exchange_vip).into(holder.coverImage);
                holder.iconImage.setBackgroundResource(R.mipmap.exchange_vip);
                break;
            case 2:
                Glide.with(activity).load(R.mipmap.check_exchange_svip).into(holder.coverImage);
                holder.iconImage.setBackgroundResource(R.mipmap.exchange_svip);
                break;
        }
        holder.titleView.setText(items.get(position).getTitle());
        holder.dayView.setText("连续登录" + items.get(position).getDay() + "天");
        holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int needDay = 0;
                // A null or empty day string leaves needDay at 0, so such an entry needs no login
                // days.
                if (items.get(position).getDay() != null && !items.get(position).getDay().equals("")) {
                    needDay = Integer.valueOf(items.get(position).getDay());
                }
                // Enough login days: ask for confirmation before spending them
                if (Home_TodayMeActivity.loginDays >= needDay) {
                    new DialogHelper(activity).showTwoButtonDialog(2, "", "否", "是", null, "是否消耗" + needDay + "天登录时间兑换" + items.get(position).getTitle() + "？", new DialogHelper.IndexCallback() {
                        @Override
                        public void onSelect(int index) {
                            // The event is posted only when the dialog reports index 2; any other
                            // choice drops the request.
                            if (index == 2) {
                                EventBus.getDefault().post(items.get(position), "TAG_HOME_QIANDAODUIHUAN");
                            }
                        }
                    });
                } else {
                    // With too few login days, the same event is posted at once, without asking
                    // for confirmation.
                    EventBus.getDefault().post(items.get(position), "TAG_HOME_QIANDAODUIHUAN");
                }
            }
        });
        return view;
    }

    class ExchangeItemHolder {
        LinearLayout container;
        ImageView coverImage;
        ImageView iconImage;
        TextView titleView;
        TextView dayView;
        TextView exchangeButton;
    }

}
