/*
 * Shows the wallet's bill details as a paged XRecyclerView list from the give_record endpoint.
 * Pull-to-refresh sets page to 1, load-more increments it, and loadRecords sends its current
 * value. The callback stops both spinners and clears records for page 1 before it reads the body,
 * then appends the parsed rows to the list the adapter reads. It shows the empty view whenever
 * nothing is listed, and moves page back when a later page fails.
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
import com.belbetro.moshengren.adapter.WalletDetailAdapter;
import com.belbetro.moshengren.entity.QianBaoMingXi;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_qianbao_mx)
public class My_Qianbao_mingxi_Activity extends BaseActivity{

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyView;//空视图

    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;

    @ViewInject(R.id.tv_no)
    private TextView emptyText;//空视图

    @ViewInject(R.id.recyclerview)
    private XRecyclerView recyclerView;

    /**
     * Created in onCreate over records before the first request; the page-1 clear checks it for
     * null before notifying it.
     */
    private WalletDetailAdapter adapter;

    private List<QianBaoMingXi> records = new ArrayList<>();
    /**
     * Sends the user code and the current page; callers set page before calling.
     */
    public void loadRecords() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", ""+page);
        new ApiRequest(My_Qianbao_mingxi_Activity.this, "https://api.service.example/give_record", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Both spinners are stopped on every outcome, including failure.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                //处理msg
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String strList = bundle.getString("data");
                    LogUtils.logDebug("method_getlist", "获取list data=" + strList);
                    // The clear runs before the body is checked, so a refresh that returns nothing
                    // wipes the old rows and then shows the empty view below.
                    if(page == 1 && adapter != null){
                        records.clear();
                        recyclerView.resetNoMore();
                        adapter.notifyDataSetChanged();
                    }
                    if(!TextHelper.isNullOrEmpty(strList)){

                        List<QianBaoMingXi> list = new Gson().fromJson(strList, new TypeToken<List<QianBaoMingXi>>() {
                        }.getType());
                        // Logs the parsed row count, with 0 logged when parsing gives null.
                        LogUtils.logDebug("method_getlist", "获取list str=" + (list == null ? 0 : list.size()));
                        if (null != list && list.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            records.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            if(records.size() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(R.mipmap.jyjl_blank);
                                emptyText.setText("空空如也");
                            }
                        }
                    } else if(records.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.mipmap.jyjl_blank);
                        emptyText.setText("空空如也");
                    }

                } else if(page > 1){
                    // Undoes the increment from onLoadMore so the same page is requested again. If
                    // page 2 fails, page goes back to 1 and the next load-more asks for 2.
                    page--;
                }

            }
        });
    }
    /**
     * 1-based page index shared by the loading listener and loadRecords.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiTitle.setText("账单明细");

        // The placeholder image is set before setViewSizeRatio sizes the empty view against it.
        emptyImage.setImageResource(R.mipmap.jyjl_blank);
        setViewSizeRatio(emptyView, emptyImage, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is bound before the first loadRecords call, so the callback's notify calls
        // always have a target.
        adapter = new WalletDetailAdapter(this,records);
        recyclerView.setAdapter(adapter);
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
        loadRecords();
    }
}
