/*
 * Lists user search results in a RecyclerView, binding each SearchUser's name, ID and avatar into
 * a SearchUserHolder. onCreateViewHolder inflates the row, and the holder looks up its views once;
 * onBindViewHolder casts back to that holder and delegates to bindView. Tapping an avatar opens
 * the user's detail screen, with the uid passed as an Intent extra.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.entity.SearchUser;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchUser> users = new ArrayList<>();
    private Activity activity;

    public SearchUserAdapter(Activity act, List<SearchUser> users) {
        this.users = users;
        activity = act;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Inflating with the parent but with attachToRoot false lets the row take layout params
        // from the RecyclerView while leaving the attaching to it.
        View v = layoutInflater.inflate(R.layout.items_recyclerview_search, viewGroup, false);
        return new SearchUserHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a SearchUserHolder.
        SearchUserHolder holder = (SearchUserHolder) viewHolder;
        bindView(holder, i);
    }

    private void bindView(SearchUserHolder holder, int i) {
        // Final, so the click listener below can open the detail screen for this row's user.
        final SearchUser user = users.get(i);
        holder.nameText.setText(user.getName());
        holder.uidText.setText("ID " + user.getUid());
        // The avatar address is the stored head_img path appended to a fixed base URL, and it is
        // loaded with the app-wide display options from Application.
        ImageLoader.getInstance().displayImage("https://api.app.example/" + user.getHead_img(), holder.headerImage, Application.getInstance().displayImageOptions);
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", user.getUid()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class SearchUserHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public XCRoundRectImageView headerImage;
        public TextView uidText;
        public EmojiconTextView nameText;

        public SearchUserHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            headerImage = (XCRoundRectImageView) view.findViewById(R.id.header_img);
            // The user ID is shown in the view with id tv_time.
            uidText = (TextView) view.findViewById(R.id.tv_time);
            nameText = (EmojiconTextView) view.findViewById(R.id.tv_name);
        }
    }
}
