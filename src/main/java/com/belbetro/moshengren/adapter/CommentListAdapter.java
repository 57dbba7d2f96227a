/*
 * Backs a ListView of comments from a caller-supplied list of FXZQPL entries, one row per entry.
 * getView inflates a row layout only when no recycled view is offered, caches its three text views
 * in a CommentViewHolder stored as the view's tag, and then fills in the floor number, formatted
 * time and text for the requested position.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.FXZQPL;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.TextHelper;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference rather than copied, so getCount follows the caller's list once the view is
	 * refreshed.
	 */
	private List<FXZQPL> comments;

	public CommentListAdapter(Context context, List<FXZQPL> comments) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {

			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.items_listview_fxzq, null);
			holder.floorText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		FXZQPL fxzqpl=comments.get(position);
		// Floors count from one: position 0 shows 1楼 and position 4 shows 5楼.
		holder.floorText.setText((position+1)+"楼");
		// ctime is parsed to a number and rendered as month-day plus hour:minute.
		String time= DateUtils2.formatTimestamp(TextHelper.parseNumber(fxzqpl.getCtime()), "MM-dd HH:mm");
		holder.timeText.setText(time+"");
		holder.contentText.setText(fxzqpl.getText());
		return convertView;
	}

	public final class CommentViewHolder {
		public TextView floorText;//楼层
		public TextView timeText;//时间
		public TextView contentText;//评论内容


	}
}
