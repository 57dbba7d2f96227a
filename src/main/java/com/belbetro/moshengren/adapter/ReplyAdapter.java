/*
 * Builds rows for a reply list as "name回复：content", coloring the two-character "回复" marker in
 * green. Views are recycled through a holder kept in the view's tag. The list is nested inside
 * each comment row of the comment RecyclerView.
 */
package com.belbetro.moshengren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.HuiFu;
import com.belbetro.moshengren.view.MyEmojiconTextView1;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private List<HuiFu> replies;
    private LayoutInflater inflater;
    private Context context;

    public ReplyAdapter(Context context, List<HuiFu> replies) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, and getItemId always returns 0, so callers cannot use these to
        // identify replies.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder = null;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            // Inflated with no parent, so layout params from the row's root are not applied
            // against the ListView.
            convertView = inflater.inflate(R.layout.items_listview_xinqing_huifu, null);
            holder.contentText = (MyEmojiconTextView1) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        HuiFu critic = replies.get(position);
        // Only the marker is colored; the name and content keep the text view's default color.
        String textString = critic.getName() + "回复：" + critic.getContent();
        SpannableString spannedText = new SpannableString(textString);
        int nameLength = critic.getName().length();
        // The span starts at the end of the name and covers two characters; for a name "ab" in
        // "ab回复：hi", it covers indices 2 to 4, exactly "回复".
        spannedText.setSpan(new ForegroundColorSpan(Color.parseColor("#02cda0")),
                nameLength, nameLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(spannedText);
        return convertView;
    }

    public final class ReplyViewHolder {
        public MyEmojiconTextView1 contentText;
    }
}
