/*
 * Lists the people who viewed the user's profile, fifteen per page, in a RecyclerView inside a
 * pull-to-refresh layout. loadVisitors sends the shared page field to the visitorList endpoint. A
 * page 1 reply replaces the list and later pages append to it. Pull-to-refresh and a login event
 * reset page to 1, while scrolling to the last row schedules the next page after one second. That
 * schedule is guarded by the loadingMore flag, which each reply clears. The adapter is built over
 * the visitors list itself, so each change to that list is followed by a notify call.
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
import com.belbetro.moshengren.adapter.LookMeAdapter;
import com.belbetro.moshengren.entity.GuanXi;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_lookme)
public class My_LookMe_Activity extends BaseActivity {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    LookMeAdapter adapter;
    int page=1;
    private List<GuanXi> visitors=new ArrayList<>(); //浏览过我的人

    /**
     * Its handleMessage ignores messages; the handler is used to delay load-more runs and lets a
     * refresh cancel one that is still waiting.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
        }
    };


    /**
     * Event-bus entry for the TAG_LOGINFRESH tag: reloads the list from page 1 whenever that tag
     * is posted.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String info){
        page=1;
        loadVisitors();
    }

    @Event(R.id.ab_layout_back)
    private void onBackClick(View v){
        exitWithAnimation();
    }

    /**
     * Set by the scroll listener when it schedules a next page and cleared by every reply, so
     * scrolling at the bottom cannot schedule a second one until a reply arrives.
     */
    boolean loadingMore=false;
    boolean loaded=false;

    //加载浏览过我的人
    public void loadVisitors(){
        RequestParams requestParams = new RequestParams();
        // The page is copied so the callback can check whether a later refresh or load-more has
        // moved page since this request.
        final int requestedPage=page;
        requestParams.add("ucode",getUserCode());
        requestParams.add("page",page + "");
        requestParams.add("num","15");
        new ApiRequest(this, "https://api.app.example/visitorList", requestParams, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                swipeRefresh.setRefreshing(false);
                loadingMore=false; //加载更多完毕
                loaded=true;
                // Rollback applies only when page still equals the failed request's page; for
                // example, if page 2 fails after a refresh has set page to 1, page stays 1.
                if(msg.what != 0 && requestedPage>1 && page==requestedPage) page--;
                if(msg.what == 0){
                    Bundle map = msg.getData();
                    String str = map.getString("data");
                    LogUtils.logDebug("UserNexusList","data="+str);
                    ArrayList<GuanXi> people=(ArrayList<GuanXi>)new Gson().fromJson(str,new TypeToken<List<GuanXi>>() {}.getType());

                    // An empty data string leaves both the list and the empty view untouched, even
                    // on page 1.
                    if (!TextHelper.isNullOrEmpty(str)) {
                        // Clears on the request's own page number, not the current field, so a
                        // page 1 reply still resets the list after page has moved on.
                        if(requestedPage==1) {
                            visitors.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Fewer rows than the 15 requested means no further pages: 9 rows call
                        // setLoading(true), a full 15 call setLoading(false).
                        if(people == null || people.size()<15){
                            //列表已经加载完毕
                            adapter.setLoading(true);
                        }else{
                            adapter.setLoading(false);
                        }
                        if (people != null && people.size() > 0) {
                            //有数据
                            emptyLayout.setVisibility(View.GONE);
                            visitors.addAll(people);
                            // Passes the index where the new page starts and the number of new
                            // rows. With 15 held and 15 arriving, that is 15 and 15.
                            adapter.notifyItemRangeInserted(visitors.size() - people.size(), people.size());
                            swipeRefresh.setVisibility(View.VISIBLE);
                        } else {
                            //没有数据
                            if (visitors.size() == 0) {
                                swipeRefresh.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(R.mipmap.guanxin_blank);
                                emptyText.setText("还没有人来看过你哦");
                            }
                        }
                    }
                 }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();

        setViewSizeRatio(emptyLayout, emptyImage, 1);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels a next-page load still waiting in the handler, so it cannot raise page
                // after this reset.
                handler.removeCallbacksAndMessages(null);
                page=1;
                loadVisitors();
            }
        });

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager2);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        adapter=new LookMeAdapter(this,visitors);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Acts only when the last adapter position is visible and lies beyond position 0;
                // an empty list reports -1, which matches an item count of 0 but fails the >0 test
                // and returns.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    //滑到底部且未在加载时，延时加载下一页
                    if (lastVisibleItem>0 && !loadingMore) loadingMore=true;
                    else return;
                    // The page increment happens inside the delayed run, so a refresh that cancels
                    // it leaves page untouched.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadVisitors();
                        }
                    }, 1000);
                }
            }
        });
        // First load at page 1, made only after the adapter is set because the callback notifies
        // it.
        loadVisitors();
    }
}
