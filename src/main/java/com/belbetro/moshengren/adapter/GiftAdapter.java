/*
 * Supplies gift rows to a list-type view: each row shows a gift's title and price, loads its image
 * through the shared ImageLoader unless the image value is "1", and gives the row at
 * selectedPosition its own background shape. setSelectedPosition only stores the index, so the
 * highlight moves on the next getView for the affected rows.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.Gift;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<Gift> gifts;
  /**
   * Index of the highlighted row, compared against each position in getView; until
   * setSelectedPosition runs, only a row at position 100 would match.
   */
  int selectedPosition = 100;

  public GiftAdapter(Context context, ArrayList<Gift> gifts) {
    this.context = context;
    this.gifts = gifts;
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  @Override
  public int getCount() {
    return gifts.size();
  }

  @Override
  public Object getItem(int position) {
    return gifts.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are the positions themselves, so an item's id changes if the list is reordered.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    try {
      GiftViewHolder holder;
      // Rows are recycled: a new view is inflated and its children looked up once, then later
      // binds reuse the holder kept in the view's tag.
      if (convertView == null) {
        holder = new GiftViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, null);
        holder.image = (ImageView) convertView.findViewById(R.id.tv_liwu_img);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_liwu_name);
        holder.priceText = (TextView) convertView.findViewById(R.id.tv_liwu_price);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
        convertView.setTag(holder);
      } else {
        holder = (GiftViewHolder) convertView.getTag();
      }
    // An image value of "1" hides the image; name and price are still shown.
    if (gifts == null || gifts.get(position).getImg().equals("1")) {
      holder.image.setVisibility(View.GONE);
      holder.nameText.setText(gifts.get(position).getTitle());
      holder.priceText.setText(gifts.get(position).getPrice());
    } else {
      holder.image.setVisibility(View.VISIBLE);
      ImageLoader.getInstance().displayImage("https://api.example/" + gifts.get(position).getImg(), holder.image, Application.getInstance().displayOptions);
      holder.nameText.setText(gifts.get(position).getTitle());
      String price = gifts.get(position).getPrice();
      holder.priceText.setText(price);
    }
    // Both branches set a background, so a recycled row never keeps the highlight of the gift it
    // showed before.
    if (selectedPosition == position) {
      holder.layout.setBackgroundResource(R.drawable.shape_gift);
    }else {
      holder.layout.setBackgroundResource(R.drawable.shape_gift1);
    }
    } catch (Exception e) {

    }

    return convertView;
  }

  /**
   * Caches the four child views of one row so findViewById runs only when the row is first
   * inflated.
   */
  class GiftViewHolder {

    ImageView image;
    TextView nameText;
    TextView priceText;
    LinearLayout layout;
  }
}
