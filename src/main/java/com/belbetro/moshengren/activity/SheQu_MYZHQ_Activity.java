/*
 * Lists the current user's own wall posts, fetched page by page with type 1 and appended to one
 * shared list that the adapter displays. Pull-to-refresh, the refresh event and first creation
 * load page 1. Scrolling onto the last row schedules the next page after one second, and the
 * loading flag stops repeats. Deleting through the adapter callback removes the post on the
 * server, broadcasts its id to other subscribers and refetches page 1 when one to nine rows
 * remain. The empty view replaces the list when a load or a delete leaves it empty.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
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
import com.belbetro.moshengren.adapter.LoveListAdapter;
import com.belbetro.moshengren.entity.ZhengHunQiang;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.FullyLinearLayoutManager;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.ValueCallback;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shequ_myzhq)
public class SheQu_MYZHQ_Activity extends BaseActivity {


    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private FullyLinearLayoutManager layoutManager;
    private LoveListAdapter adapter;
    /**
     * The scroll listener sets this to true when it schedules the next page, and it goes back to
     * false when loadWallList starts and when its result arrives, so scroll events during the
     * one-second delay schedule nothing more.
     */
    boolean loading;
    ArrayList<ZhengHunQiang>wallItems=new ArrayList<ZhengHunQiang>();
    /**
     * Runs on the thread that creates the activity. Its handleMessage does nothing with the code
     * it reads, so the handler serves only to post parsing and list updates as runnables onto that
     * thread's queue.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
        }
    };
    /**
     * One-based page number sent with each list request; the refresh paths reset it to 1 and the
     * delayed scroll runnable raises it by one.
     */
    int page=1;

    /**
     * Requests the current page of the user's posts, then parses and appends the data inside a
     * runnable posted to handler. On page 1 the list is cleared first, so the new data replaces
     * the old rows instead of following them.
     */
    private void loadWallList(){
        loading=false;
        RequestParams rp=new RequestParams();
        rp.put("ucode",getUserCode());
        rp.put("type","1");
        rp.put("page",page);
        new ApiRequest(SheQu_MYZHQ_Activity.this, "http://api.service.example/wallList", rp, false,null,
                null, true, false, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                // Stops the pull-to-refresh spinner and clears loading whatever the outcome,
                // failures included.
                refreshLayout.setRefreshing(false);
                loading=false;
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    LogUtils.logDebug("method_getlist", "获取list data=" + data);
                    if (!TextHelper.isNullOrEmpty(data)) {
                        if(page==1){
                            wallItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<ZhengHunQiang> str= new Gson().fromJson(data, new TypeToken<List<ZhengHunQiang>>() {}.getType());
                                LogUtils.logDebug("praise_state","str.size="+str.size());
                                // The load state is chosen in two steps, and wallItems is still
                                // counted before this page is appended. Fewer than 10 new items
                                // gives "2", otherwise "1", and then fewer than 10 held rows
                                // overrides it to "3". Example: page 1 always ends at "3" because
                                // the list was just cleared, while page 2 returning 4 items on top
                                // of 10 held ends at "2".
                                if(str.size()<10){
                                    adapter.setLoadState("2");
                                }else{
                                    adapter.setLoadState("1");
                                }
                                if(wallItems.size()<10){
                                    adapter.setLoadState("3");
                                }
                                if(str!=null&&str.size()>0){
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    wallItems.addAll(str);
                                    adapter.notifyDataSetChanged();

                                }else{
                                    showEmptyView();
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Swaps the list for the empty view only when no rows are held, so an empty later page keeps
     * the rows already shown.
     */
    private void showEmptyView(){
        if(wallItems.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Event-bus handler for the refresh tag: clears the rows at once, resets to page 1 and
     * reloads.
     */
    @Subscriber(tag = "TAG_REFRESH_RESOURCE_ZHQ")
    private void onRefreshEvent(String status) {
        page=1;
        wallItems.clear();
        adapter.notifyDataSetChanged();
        loadWallList();
    }

    /**
     * Bound by the xUtils Event annotation to clicks on right_img; opens the publish screen.
     */
    @Event(R.id.right_img)
    private void onPublishClick(View v){
        Intent it=new Intent(this,Public_ZHQ_Activity.class);
        startActivity(it);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        emojiTitle.setText("我的征婚");
        emptyImage.setImageResource(R.mipmap.shudongtiezi_blank);
        setViewSizeRatio(emptyLayout,emptyImage,1);
        // Kept hidden until a load finds no rows; INVISIBLE rather than GONE keeps its layout
        // space.
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyText.setText("您还未发布过征婚哦");
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh only resets the page; the old rows stay until the result arrives, and
        // the page 1 branch clears them there.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               page=1;
               loadWallList();
            }
        });

        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off so that the notifyItemRangeChanged issued after a
        // delete rebinds rows without cross-fading them.
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        // The adapter reports a delete with the post's wid as value and its row index as position.
        adapter=new LoveListAdapter(SheQu_MYZHQ_Activity.this, wallItems, new ValueCallback(){
            @Override
            public void onValue(final String value, final int position) {

                RequestParams params=new RequestParams();
                params.add("ucode",getUserCode());
                params.add("wid",value);
                new ApiRequest(SheQu_MYZHQ_Activity.this, "http://api.service.example/delWall", params, false, null,
                        null, false, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what==0){
                            // Broadcasts the deleted wid under TAG_ZHQ_DELETE so the public wall,
                            // which subscribes to that tag, drops the same post.
                            EventBus.getDefault().post(value, "TAG_ZHQ_DELETE");
                            wallItems.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rebinds all remaining rows, since removing one shifts the positions
                            // of every row after it.
                            adapter.notifyItemRangeChanged(0,wallItems.size());
                            if(wallItems.size()==0){
                                refreshLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            // With one to nine rows left, page 1 is fetched again to top the list
                            // up. An emptied list is left to the empty view instead.
                            if(wallItems.size()<10&&wallItems.size()>0){
                                RequestParams rp=new RequestParams();
                                rp.put("ucode",getUserCode());
                                rp.put("type","1");
                                rp.put("page","1");
                                new ApiRequest(SheQu_MYZHQ_Activity.this, "http://api.service.example/wallList", rp, false,null,
                                        null, true, false, new ApiRequest.ResultCallback() {

                                    @Override
                                    public void onResult(Message msg) {
                                        if (msg.what == 0) {
                                            adapter.setLoadState("3");
                                            final Bundle bundle = msg.getData();
                                            final String data = bundle.getString("data");
                                            if (!TextHelper.isNullOrEmpty(data)) {
                                                // The row count is captured when the response
                                                // arrives, and the list is replaced only when the
                                                // fetched page differs in size. Example: 9 rows held
                                                // and 10 returned replaces the list; 9 returned
                                                // leaves it as it is.
                                                final int size=wallItems.size();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ArrayList<ZhengHunQiang> str= new Gson().fromJson(data, new TypeToken<List<ZhengHunQiang>>() {}.getType());
                                                        if(str!=null&&str.size()>0&&str.size()!=size){
                                                            wallItems.clear();
                                                            wallItems.addAll(str);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) view
                            .getLayoutManager();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // The next page loads only when lastPosition is non-zero and equals
                    // adapter.getItemCount() minus one, more than 5 items are held, and no load is already
                    // scheduled.
                    if (lastPosition != 0
                            && lastPosition + 1 == adapter.getItemCount()
                            && wallItems.size()>5
                            && !loading) {
                        loading=true;
                         // loading is set before the delayed runnable so scroll events in the next
                         // second queue no further loads; the page is raised only when the
                         // runnable fires.
                         handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadWallList();
                            }
                        },1000);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Initial load of page 1, made once the adapter and listeners are in place.
        loadWallList();
    }
}
