/*
 * Fills the same more_button grid with five ChatMore entries, each an icon and a label, through a
 * YouxiGridAdapter. The list is built when the view is created.
 */
package com.belbetro.moshengren.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.YouxiGridAdapter;
import com.belbetro.moshengren.entity.ChatMore;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.more_button)
public class Chat_HDFragment extends BaseFragment
{
    @ViewInject(R.id.ll_more_button)
    GridView moreGrid;
    YouxiGridAdapter adapter;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calling super first ensures moreGrid has been injected before setAdapter touches it.
        super.onViewCreated(view, savedInstanceState);
        ArrayList<ChatMore> chatMores=new ArrayList<>();
        chatMores.add(new ChatMore(R.mipmap.chat_interactive_truth,"真心话"));
        chatMores.add(new ChatMore(R.mipmap.chat_interactive_riddles,"猜谜语"));
        chatMores.add(new ChatMore(R.mipmap.chat_interactive_teasers,"脑经急转弯"));
        chatMores.add(new ChatMore(R.mipmap.chat_interactive_dice,"摇骰子"));
        chatMores.add(new ChatMore(R.mipmap.chat_interactive_mora,"猜拳"));
        // Each new view gets its own list and adapter, so no entries carry over between views.
        adapter=new YouxiGridAdapter(getActivity(),chatMores);
        moreGrid.setAdapter(adapter);
    }

    /**
     * Nothing to fetch on visibility, since the entries are fixed and are set up in onViewCreated.
     */
    @Override
    protected void loadData() {

    }
}
