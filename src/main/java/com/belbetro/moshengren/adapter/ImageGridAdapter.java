/*
 * Shows a grid of square images from a list of URL strings, loading each one into a reused
 * ImageView with Glide. The constructor turns the width argument into one square cell size, held
 * in shared layout params that getView applies to each newly inflated cell. Cells with empty URLs
 * are hidden. When previewable is set, tapping a cell opens ImagePagerActivity on the whole list
 * at that position.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.utils.LogUtils;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	private ArrayList<String> urls;
	private boolean previewable;
	/**
	 * One LayoutParams object sized once in the constructor; every inflated cell shares it, so all
	 * cells are the same square.
	 */
	private RelativeLayout.LayoutParams itemParams;
	private Activity activity;

	public ImageGridAdapter(Activity activity, ArrayList<String> urls, boolean previewable, int width) {
		super();
		this.activity = activity;
		this.urls = urls;
		this.previewable = previewable;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int size = 0;
			// Width 0 and 1 subtract 40 dp or 80 dp from the screen width; any other value is
			// taken as a pixel width. On a 1080 px screen at density 3, case 0 gives (1080 - 120)
			// / 3 = 320 px, case 1 gives 280 px, and width 900 gives 300 px.
			switch (width) {
			case 0://编辑资料中
				size = (screenWidth - dpToPx(activity, 40)) / 3;

				break;
			case 1://聊天列表界面，
				size = (screenWidth - dpToPx(activity, 80)) / 3;
				break;

			default:
				size = width / 3;
				break;
			}
			itemParams = new RelativeLayout.LayoutParams(size, size);
	}

	public static int dpToPx(Context mContext, float dp) {
		float f = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 15 dp at density 1.5
		// gives 22.5 + 0.5 = 23.
		return (int) (dp * f + 0.5f);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		try {
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.mygridview, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_item);
				holder.imageView.setLayoutParams(itemParams);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}

			//加载图片
			String imageUrl;
			if (urls != null && !urls.get(position).equals("")) {
				imageUrl = urls.get(position);
				// A small=1 URL without the 600_ prefix gets 600_ put before its last path
				// segment, so ".../a/b.jpg?small=1" becomes ".../a/600_b.jpg?small=1".
				if (!imageUrl.contains("600_") && imageUrl.contains("small=1")) {
					String nickUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
					imageUrl = imageUrl.replace(nickUrl, "600_" + nickUrl);
				}
				holder.imageView.setVisibility(View.VISIBLE);
				Glide.with(activity).load(imageUrl).into(holder.imageView);


			} else {
				// The empty cell is hidden, not removed, so grid positions still match list
				// indices.
				holder.imageView.setVisibility(View.GONE);
			}
			if (previewable) {
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ImagePagerActivity.class);
						LogUtils.logDebug("urls", "urls2=" + urls.get(position));
						// The pager gets the full list and the tapped index, so it opens on this
						// image and can page through the rest.
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", position);
						activity.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	class ImageHolder {
		ImageView imageView;
	}
}
