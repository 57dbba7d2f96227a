/*
 * Shows the user's match records in a RecyclerView, 12 rows per page from the queueRecord
 * endpoint, with swipe-to-refresh and automatic paging on scroll. Swipe refresh and the
 * login-refresh event reset page to 1 and reload. Reaching the last row posts a delayed runnable
 * that advances page and loads, guarded by loadingMore. The callback clears the loading state,
 * moves page back when a later page fails or returns nothing, replaces rows on page 1, appends
 * otherwise with a range insert, and shows the empty view when no rows exist.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.LookMeAdapter2;
import com.belbetro.moshengren.entity.GuanXi;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_pipeilist)
public class My_PiPeiList_Activity extends BaseActivity {
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyView;//空视图

    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;

    @ViewInject(R.id.tv_no)
    private TextView emptyText;//空视图

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    LookMeAdapter2 adapter;

    /**
     * Reloads from page 1; unlike swipe refresh it does not cancel a load-more runnable already
     * queued on handler.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String data){
        page=1;
        loadMatches();
    }
    /**
     * 1-based page index read by loadMatches when it builds the request.
     */
    int page=1;

    @Event(R.id.back_img)
    private void onBackClick(View v){
        exitWithAnimation();
    }

    /**
     * Shared with the adapter; the callback clears or appends here and then notifies the adapter
     * of the change.
     */
    private List<GuanXi> matches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setViewSizeRatio(emptyView,emptyImage,1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops any queued load-more runnable first, so a pending page++ cannot run after
                // page has been reset to 1 and request page 2 in the middle of the refresh.
                handler.removeCallbacksAndMessages(null);
                page=1;
                loadMatches();
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager1);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        adapter = new LookMeAdapter2(this, matches);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //滑动到最后一项时延迟加载下一页
                int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires when the last visible position is the adapter's last index. With 12 items,
                // the last visible position 11 gives 11 + 1 == 12. Requiring a position above 0
                // keeps a one-item list from paging.
                if (lastVisibleItem + 1 == adapter.getItemCount() && lastVisibleItem > 0) {
                    // Scroll events arrive many times per gesture; the flag lets only one delayed
                    // load be queued until the callback clears it.
                    if (!loadingMore) {
                        loadingMore = true;
                        // The page is advanced inside the delayed runnable, not now, so a swipe
                        // refresh that removes the runnable also prevents the increment.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadMatches();
                            }
                        }, 1000);
                    }

                }
            }
        });

        loadMatches();
    }


    /**
     * Used only to post the delayed load-more runnable and to remove it on swipe refresh.
     */
    Handler handler=  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    /**
     * True from the moment a load-more is queued until its request's callback runs.
     */
    boolean loadingMore = false;
    boolean loaded = false;
    /**
     * Requests the current page with a fixed size of 12, which matches the short-page check in the
     * callback.
     */
    public void loadMatches() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", page+"");
        params.add("num", 12+"");
        new ApiRequest(this, "https://api.service.example/queueRecord", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Runs for every outcome, so the spinner stops and the next scroll to the end can
                // queue another page even after a failure.
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                loaded = true;
                // Moves a later page back when the request failed or returned no body, so the next
                // scroll requests that page again. A failure on page 3 leaves page at 2.
                if (page > 1 && (msg.what != 0 || TextHelper.isNullOrEmpty(msg.getData().getString("data")))) {
                    page--;
                }
                //处理msg
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    LogUtils.logDebug("UserNexusList", "data=" + data);
                    List<GuanXi> list = new Gson().fromJson(data, new TypeToken<List<GuanXi>>() {
                    }.getType());

                    if(!TextHelper.isNullOrEmpty(data)){
                        if(page == 1){
                            matches.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A page with fewer than the 12 requested rows sets the adapter's loading
                        // flag to true, and a full page sets it to false.
                        if(list == null || list.size() < 12){
                            adapter.setLoading(true);
                        }else{
                            adapter.setLoading(false);
                        }
                        if (list != null && list.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            matches.addAll(list);
                            // Passes the start and count of the appended range. With 12 rows before
                            // and 12 new, that is 12 and 12.
                            adapter.notifyItemRangeInserted(matches.size() - list.size() ,list.size());
                            refreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Moves page back when the body passed the empty check but parsed to
                            // no rows, a case the check at the top of the callback does not catch.
                            if(page > 1){
                                page--;
                            }
                            if(matches.size() == 0){
                                // With no rows the refresh layout is hidden and the empty view
                                // takes its place; a later load with rows makes the layout visible
                                // again.
                                refreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(R.mipmap.guanxin_blank);
                                emptyText.setText("还没有和谁匹配过哟");
                            }
                        }
                    }

                }

            }
        });
    }
}
