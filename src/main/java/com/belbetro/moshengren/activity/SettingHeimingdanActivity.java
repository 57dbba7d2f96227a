/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more. loadBlacklist
 * posts ucode and the current page to the shield_list endpoint and parses the JSON reply into
 * HeiMingDan items, which it appends to heiMingDanList. It then messages the Handler, which
 * creates the BlacklistAdapter on the first data or notifies it afterwards. The XRecyclerView
 * listener sets page before each request, and a failed load-more rolls the page back. An event-bus
 * event carrying a row position removes that entry from the same list and shows the empty
 * placeholder once the list is empty.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.BlacklistAdapter;
import com.belbetro.moshengren.entity.HeiMingDan;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置-我的-黑名单
 *
 */

@ContentView(R.layout.activity_setting_heimingdan)
public class SettingHeimingdanActivity extends BaseActivity {

    @ViewInject(R.id.recyclerview)
    private XRecyclerView recyclerView;

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout; //列表为空显示
    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;

    private BlacklistAdapter adapter;
    private List<HeiMingDan> heiMingDanList = new ArrayList<>();

    /**
     * Holds the 1-based number of the page last requested. The loading listener changes it before
     * each request, and it is decremented when a load-more request fails.
     */
    int page = 1;

    /**
     * Receives the index of the removed row posted under this tag and removes that element from
     * the list handed to the adapter. It then updates the placeholder and the rows.
     */
    @Subscriber(tag = "TAG_QUXAIOHEIMINGDAN")
    private void onBlacklistRemoved(int position) {
        heiMingDanList.remove(position);
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only switches to the placeholder. Switching back to the list is done by the success branch
     * of loadBlacklist when items arrive.
     */
    private void updateEmptyView(){
        if (heiMingDanList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyImage.setImageResource(R.mipmap.heimingdan_blank);
            emptyText.setText("空空如也");
        }
    }

    public void loadBlacklist() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", page + "");

        new ApiRequest(this, "https://api.service.example/shield_list", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message message) {
                // Both loading indicators are stopped whatever the outcome, because the same
                // request serves both refresh and load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (message.what == 0) {
                    String data = message.getData().getString("data");
                    LogUtils.logDebug("method_getlist", "获取list data=" + data);
                    if (!TextHelper.isNullOrEmpty(data)) {
                        // A first-page reply replaces the list: old items are cleared and the
                        // XRecyclerView is reset before the new ones are added. On the very first
                        // load the adapter is still null, so this branch is skipped.
                        if(adapter != null && page== 1){
                            heiMingDanList.clear();
                            recyclerView.reset();
                            adapter.notifyDataSetChanged();
                        }
                        List<HeiMingDan> Recommendlist = new Gson().fromJson(data, new TypeToken<List<HeiMingDan>>() {
                        }.getType());
                        LogUtils.logDebug("method_getlist", "获取list str=" + (Recommendlist == null ? 0 : Recommendlist.size()));
                        // An empty reply shows the placeholder only when the list is also empty.
                        // For example, if page 3 comes back empty while 20 rows are loaded, the 20
                        // rows stay visible.
                        if (Recommendlist != null && Recommendlist.size() > 0) {
                            heiMingDanList.addAll(Recommendlist);

                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // What 1 tells the handler to create the adapter on the first data or
                            // to notify it on later pages.
                            handler.sendEmptyMessage(1);
                        }else{
                            updateEmptyView();
                        }
                    }
                } else if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * This Handler is created with the no-argument constructor while the activity is built on the
     * main thread, so its messages run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (adapter == null) {
                    // The adapter is given heiMingDanList itself, so later changes to that list
                    // are followed only by notifyDataSetChanged.
                    adapter = new BlacklistAdapter(SettingHeimingdanActivity.this, heiMingDanList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("黑名单");
        setViewSizeRatio(emptyLayout, emptyImage, 1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);  //动画
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);// 样式7

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadBlacklist();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadBlacklist();
            }
        });
        // The initial load runs with page 1 and no adapter yet.
        loadBlacklist();
    }
}
