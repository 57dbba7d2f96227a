/*
 * Shows WenDa question/answer pairs through a BaseAdapter, numbering each question from 1. When
 * built with showDelete true, each row shows a delete icon that removes its pair from items and
 * posts the pair on EventBus with the TAG_PK_SHANCHUWENDA tag. setItems replaces the list and
 * redraws.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.WenDa;

import java.util.List;

import org.simple.eventbus.EventBus;

public class WenDaAdapter extends BaseAdapter {
	Context context;
	List<WenDa> items;
	/**
	 * Fixed at construction; it decides whether rows show and wire up the delete icon.
	 */
	boolean showDelete;

	public WenDaAdapter(Context context, List<WenDa> items, boolean value) {
		super();
		this.context = context;
		this.items = items;
		this.showDelete = value;
	}

	public void setItems(List<WenDa> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}
	class ViewHolder{
		TextView questionView;
		TextView answerView;
		ImageView deleteView;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view ;
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// that holder.
		if (convertView ==null) {
			holder=new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.items_wenda, null);
			holder.questionView = (TextView) view.findViewById(R.id.question);
			holder.answerView = (TextView) view.findViewById(R.id.answer);
			holder.deleteView = (ImageView) view.findViewById(R.id.delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (items != null && items.size() > 0) {
			final WenDa wenDa = items.get(position);
			// position + 1 is added as numbers before the string is joined, so row 0 reads "1."
			// followed by the title.
			holder.questionView.setText(position + 1 + "." + wenDa.getTitle());
			holder.answerView.setText(wenDa.getAnswer());

			// Visibility is set only when showDelete is true; otherwise the icon keeps the
			// visibility the layout gives it.
			if (showDelete) {
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the pair from the shared list without calling
						// notifyDataSetChanged; the posted event carries the removed WenDa to
						// subscribers.
						items.remove(wenDa);
						EventBus.getDefault().post(wenDa, "TAG_PK_SHANCHUWENDA");
					}
				});
			}
		}
		return view;
	}

}
