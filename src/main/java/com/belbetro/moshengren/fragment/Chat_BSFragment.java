/*
 * Fills the shared more_button grid with seven ChatMore entries, each pairing a mipmap icon with a
 * label, and shows them through a BianshengGridAdapter. The list is built once each time the view
 * is created.
 */
package com.belbetro.moshengren.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.BianshengGridAdapter;
import com.belbetro.moshengren.entity.ChatMore;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.more_button)
public class Chat_BSFragment extends BaseFragment
{
    @ViewInject(R.id.ll_more_button)
    GridView moreGrid;
    BianshengGridAdapter adapter;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so moreGrid is bound before it is used, whichever injection path filled
        // it.
        super.onViewCreated(view, savedInstanceState);
        ArrayList<ChatMore> chatMores=new ArrayList<>();
        chatMores.add(new ChatMore(R.mipmap.crack_default,"原声"));
        chatMores.add(new ChatMore(R.mipmap.crack_girl,"小女孩"));
        chatMores.add(new ChatMore(R.mipmap.crack_boy,"小男孩"));
        chatMores.add(new ChatMore(R.mipmap.crack_man,"老男人"));
        chatMores.add(new ChatMore(R.mipmap.crack_pig,"猪八戒"));
        chatMores.add(new ChatMore(R.mipmap.crack_ethereal,"空灵"));
        chatMores.add(new ChatMore(R.mipmap.crack_hulk,"绿巨人"));
        // The adapter gets a fresh list each time the view is created, so entries never pile up.
        adapter=new BianshengGridAdapter(getActivity(),chatMores);
        moreGrid.setAdapter(adapter);
    }

    /**
     * Left empty because the grid is filled in onViewCreated, so becoming visible loads nothing
     * more.
     */
    @Override
    protected void loadData() {

    }
}
