/*
 * Feeds a GridView of album photos in which position 0 is always an add-photo tile and later
 * positions come from the XiangCe list. Each cell is made square using the first measured cell
 * width, can show a selection checkbox, and reports taps and selections through EventBus tags.
 * Tapping a photo opens ImagePagerActivity over imageUrls, which mirrors the list without its
 * first entry.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.XiangCe;
import com.belbetro.moshengren.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PhotoGridAdapter extends BaseAdapter {//相册图片网格

	private List<XiangCe> photos = new ArrayList<>();
	// 图片地址
	private ArrayList<String> imageUrls = new ArrayList<>();

	/**
	 * Width of one grid cell, measured after the first layout pass; 0 means it has not been
	 * measured yet.
	 */
	int columnWidth = 0;
	private Context context;
	private boolean isSelectMode;//是否展示选择功能
	public PhotoGridAdapter(Context context, List<XiangCe> photos) {
		this.context = context;
		// Index 0 is skipped when collecting paths, so imageUrls[i-1] belongs to photos[i].
		this.photos = photos;
		// 保存图片的路径
		for (int i=1;i<photos.size();i++) {
			imageUrls.add(photos.get(i).getImage_path());
		}
	}

	public void updatePhotos(List<XiangCe> photos) {
		// Replaces the list and rebuilds imageUrls the same way, starting from index 1, with each
		// path prefixed by the server address; the caller still has to notify the grid for it to
		// redraw.
		this.photos = photos;
		imageUrls.clear();
		// 保存图片的路径
		for (int i=1;i<photos.size();i++) {
			imageUrls.add("http://api.app.example/"+photos.get(i).getImage_path());
		}

	}

	public void setSelectMode(boolean isSelectMode) {
		this.isSelectMode=isSelectMode;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final XiangCe item = (XiangCe)getItem(position);
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview_xiangce, null);
			holder = new PhotoViewHolder();
			holder.container=(RelativeLayout)convertView.findViewById(R.id.rl_image);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.overlayImage = (ImageView) convertView.findViewById(R.id.iv_image1);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);

			// Each cell created before the first layout pass registers its own listener; once
			// columnWidth is set, later cells take the else branch and are sized at once.
			if (columnWidth == 0) {
				final PhotoViewHolder viewHolder = holder;
				holder.container.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed first so that the callback runs only once for this cell.
						viewHolder.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						columnWidth = viewHolder.container.getWidth();
						// 设置ImageView高度和宽度相等
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,columnWidth);
						viewHolder.image.setLayoutParams(params);
						viewHolder.overlayImage.setLayoutParams(params);
					}
				});
			}
			else {
				// 设置ImageView高度和宽度相等
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,columnWidth);
				holder.image.setLayoutParams(params);
				holder.overlayImage.setLayoutParams(params);
			}

		}
		else {
			// A reused cell keeps the square size it was given when it was created.
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// 第一张为添加图片，显示拍照图片，其它图片显示相册图片
		if (position == 0) {
			// Position 0 is the add tile, so its checkbox and overlay are hidden.
			holder.image.setImageResource(R.mipmap.pho_add);
			holder.checkBox.setVisibility(View.GONE);
			holder.overlayImage.setVisibility(View.GONE);
		}
		else {
			//whether image is selected
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
			// Only position 1 shows the overlay image, and only positions above 1 can show a
			// checkbox, and then only in select mode.
			holder.overlayImage.setVisibility(position>1?View.GONE:View.VISIBLE);
			holder.checkBox.setVisibility((isSelectMode&&position>1)? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage( "https://api.app.example/"+item.getImage_path(), holder.image, Application.getInstance().imageOptions);
			//whether image is selected
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking stores the flag on the item and posts the whole list under
					// TAG_XIANGCEC_IMG_SELECT.
					item.setIsselect(isChecked);
					EventBus.getDefault().post(photos,"TAG_XIANGCEC_IMG_SELECT");
				}
			});
		}

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					// The add tile posts its tag only outside select mode; in select mode the tap
					// does nothing.
					if(!isSelectMode){
						// 第一张图片点击之后通知添加图片
						EventBus.getDefault().post("","TAG_XIANGCE_CLICK_JIAHAO");
					}
				}
				else {
					//进入查看大图模式
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					// The index is shifted by one because imageUrls omits the add tile: position 3
					// opens index 2, which is the path of photos[3].
					intent.putExtra("image_index", position-1);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class PhotoViewHolder{
		RelativeLayout container;
		ImageView image,overlayImage;
		CheckBox checkBox;
	}

}
