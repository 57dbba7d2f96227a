/*
 * Shows the user's purchase records as a paged XRecyclerView list from the user_order endpoint.
 * The page field is shared: pull-to-refresh sets it to 1, load-more increments it, and loadRecords
 * sends its current value. The callback stops both spinners, merges the returned rows into
 * records, which the adapter reads directly, and shows the empty view when there is nothing to
 * list. A failed request for a later page moves page back one step.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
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
import com.belbetro.moshengren.adapter.PurchaseRecordAdapter;
import com.belbetro.moshengren.entity.MoLiDouRecode;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_molidou_list)
public class My_Molidou_ListActivity extends BaseActivity {
    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerView;

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyView;//空视图

    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;

    @ViewInject(R.id.tv_no)
    private TextView emptyText;//空视图

    /**
     * Assigned in onCreate over records before the first request is sent; the callback calls
     * notifyDataSetChanged on it.
     */
    @ViewInject(R.id.xiangce_shanchu)
    private PurchaseRecordAdapter adapter;

    /**
     * Shared with the adapter; rows are only ever added or cleared here, then the adapter is
     * notified.
     */
    List<MoLiDouRecode> records = new ArrayList<>();
    /**
     * Results for page 1 replace the list, and results for any other page are appended.
     */
    public void loadRecords() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        // Sends the page number as it is at the moment of the call, so callers must set page
        // before calling.
        params.add("page", ""+page);
        new ApiRequest(My_Molidou_ListActivity.this, "https://api.service.example/user_order", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Both spinners are stopped first, on every outcome, so a failed request never
                // leaves the list stuck in a loading state.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                //处理msg
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String strList = bundle.getString("data");
                    LogUtils.logDebug("method_getlist", "获取list data=" + strList);
                    if(!TextHelper.isNullOrEmpty(strList)){
                        List<MoLiDouRecode> list = new Gson().fromJson(strList, new TypeToken<List<MoLiDouRecode>>() {
                        }.getType());
                        // The page-1 clear only runs when "data" is non-empty, so an empty or
                        // missing body on refresh keeps the previous rows on screen.
                        if(page == 1){
                            records.clear();
                            recyclerView.resetNoMore();
                            adapter.notifyDataSetChanged();
                        }
                        if (null != list && list.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            records.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The empty view appears only when nothing is listed at all; an empty
                            // later page leaves the existing rows visible.
                            if(records.size() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(R.mipmap.jyjl_blank);
                                emptyText.setText("空空如也");
                            }
                        }
                    }

                } else if (page > 1) {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again. If page 3 fails, page becomes 2 and the next scroll requests 3
                    // again.
                    page--;
                }

            }
        });
    }
    /**
     * 1-based page index read by loadRecords at request time and changed by the loading listener
     * before each call.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewSizeRatio(emptyView, emptyImage, 1);
        emojiTitle.setText("购买记录");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);
        // Refresh restarts at page 1, whose results replace the list; load-more advances one page
        // and appends.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadRecords();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadRecords();
            }
        });

        adapter = new PurchaseRecordAdapter(this,records);
        recyclerView.setAdapter(adapter);

        // First load, with page still 1.
        loadRecords();
    }
}
