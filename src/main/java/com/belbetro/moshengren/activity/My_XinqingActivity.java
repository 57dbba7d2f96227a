/*
 * Lists the user's own mood posts in a paged, pull-to-refresh list backed by xinQings and
 * MoodAdapter. Pull-to-refresh resets page to 1, and scrolling to the last item waits one second,
 * steps page and calls loadMoods. The loading flag, cleared in each reply, stops the scroll
 * listener from starting a second load while one is pending. Page 1 replies replace the list,
 * later pages append, and a footer state tells the adapter whether more pages may follow; an empty
 * first result shows the blank view. Audio is paused with the activity and stopped when it is
 * destroyed.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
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
import com.belbetro.moshengren.adapter.MoodAdapter;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_shudong)
public class My_XinqingActivity extends BaseActivity {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_null;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    /**
     * Set before a request and cleared when its reply arrives; guards both the scroll trigger and
     * the loading dialog.
     */
    boolean loading;
    MoodAdapter adapter;
    Dialog loadingDialog;

    /**
     * A praise event makes the adapter refresh in place instead of reloading pages.
     */
    @Subscriber(tag = "TAG_XINGQING_DIANZANZQCHENGGONG")
    private void updateAdapter(XingQing msg){
        LogUtils.logDebug("my", "请求局部刷新");
        adapter.refreshLocal();
    }

    private List<XingQing> xinQings = new ArrayList<>();
    /**
     * 1-based page sent with each request; stepped back when a later page fails.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("我的动态");
        iv_no.setImageResource(R.mipmap.shudongtiezi_blank);
        setViewSizeRatio(ll_null, iv_no, 1);

        LinearLayoutManager lim = new LinearLayoutManager(My_XinqingActivity.this);
        mRecyclerView.setLayoutManager(lim);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 下拉刷新时从第一页重新加载
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Reset to 1 so the reply clears the list instead of appending.
            page = 1;
            loadMoods();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(My_XinqingActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setHasFixedSize(true);
        adapter = new MoodAdapter(this, xinQings);
        // Lets the adapter offer deletion on these posts.
        adapter.setDeletable(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动到最后一个可见的ITEM时加载下一页
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // True only when the last adapter position is visible, e.g. position 19 of 20
                // items.
                if (lastVisibleItem + 1 == totalItemCount) {
                    if (!loading) {
                        // Set here rather than in loadMoods, so scroll events during the
                        // one-second delay queue no further loads.
                        loading = true;
                        handler.postDelayed(() -> {
                            page++;
                            loadMoods();
                        }, 1000);
                    }
                }
            }
        });

        loadMoods();
    }

    public void loadMoods() {
        // A scroll-triggered load arrives with loading already true, so only the first load and
        // pull-to-refresh show a new loading dialog.
        if(!loading) {
            loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
            loading = true;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", "" + page);
        new ApiRequest(this, "http://api.example/user_mood", params, false, null, null,true,false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Stops the refresh spinner and clears the flag on success and failure alike.
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
                if (msg.what == 0) {
                    Bundle b = msg.getData();
                    String data = b.getString("data");
                    LogUtils.logDebug("method_getlist", "获取list data=" + data);
                    if (!TextHelper.isNullOrEmpty(data)) {
                        // The list is cleared only after a non-empty reply, so a failed refresh
                        // keeps the old posts on screen.
                        if(page==1){
                            xinQings.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Parsing and list updates are posted to handler, created with the
                        // activity, so they run on its thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                ArrayList<XingQing> result = gson.fromJson(data, new TypeToken<List<XingQing>>() {
                                }.getType());
                                if (result != null&&result.size()>0) {
                                    LogUtils.logDebug("praise_state", "str.toString()=" + result.toString());
                                    ll_null.setVisibility(View.GONE);
                                    xinQings.addAll(result);
                                    // A reply under 10 items means no further page: footer "3" if
                                    // the whole list is under 10, else "2"; a full page gives "1".
                                    // A second page of 4 after 10 makes 14 posts and "2"; a first
                                    // page of 6 gives "3".
                                    if(result.size()<10){
                                        if(xinQings.size()<10){
                                            adapter.setFooterState("3");
                                        }else{
                                            adapter.setFooterState("2");
                                        }
                                    }else{
                                        adapter.setFooterState("1");
                                    }
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // Shows the blank view only if the list is still empty, so a
                                    // short last page keeps existing posts.
                                    showEmptyState();
                                }
                            }
                        });
                    }
                } else if (page > 1) {
                    // After a failed later page, steps back so the next scroll asks for the same
                    // page again.
                    page--;
                }
                // After 200 ms the list is shown and the loading dialog closed; a failing dismiss
                // is ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                }, 200);
            }
        });
    }

    private void showEmptyState(){
        if (xinQings.size() == 0) {
            ll_null.setVisibility(View.VISIBLE);
            iv_no.setImageResource(R.mipmap.shudongtiezi_blank);
            tv_no.setText("您还未发布过任何动态哦");
        }
    }

    /**
     * Has no cases; it only posts and delays work on the activity's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.pause();
    }

}
