/*
 * Shows one of three care lists, chosen by a radio group, twelve entries per page, in a
 * RecyclerView inside a pull-to-refresh layout. loadLoves sends the shared type and page fields to
 * the likeList endpoint. On reply it replaces the list for page 1 or appends for later pages. Tab
 * changes, pull-to-refresh and a login event reset page to 1, and reaching the last row schedules
 * the next page after one second, guarded by loadingMore. Replies for a type other than the
 * current one are dropped before they touch any state.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.LoveAdapter;
import com.belbetro.moshengren.entity.Love;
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

@ContentView(R.layout.activity_my_melove)
public class My_MeLove_Activity extends BaseActivity {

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

    @ViewInject(R.id.rg_home_select)
    private RadioGroup typeGroup;


    LoveAdapter adapter;
    int page=1;
    /**
     * Shared with the adapter as the same list object, so each edit here must be followed by a
     * notify call on the adapter.
     */
    private List<Love> loves=new ArrayList<>();

    /**
     * Its handleMessage ignores messages; the handler only delays load-more runs and lets a
     * refresh cancel one that is still waiting.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
        }
    };


    /**
     * Event-bus entry for the TAG_LOGINFRESH tag: reloads the current type from page 1 whenever
     * that tag is posted.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String info){
        page=1;
        loadLoves();
    }

    @Event(R.id.ab_layout_back)
    private void onBackClick(View v){
        exitWithAnimation();
    }

    /**
     * Raised by the scroll listener when it schedules a next page and cleared by any reply for the
     * current type; a reply dropped as stale leaves it as it is.
     */
    boolean loadingMore=false;
    String type="0"; //"0" 关心我的  "1" 我关心的  "2" 相互关心

    //加载关心列表
    public void loadLoves(){
        // Builds the request from the current type and page, so callers set both fields before
        // calling.
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode",getUserCode());
        requestParams.add("page",page + "");
        requestParams.add("type",type);
        requestParams.add("num","12");
        LogUtils.logDebug("likeList","params="+requestParams.toString());
        // Kept so a reply for a tab the user has since left can be ignored; only the type is
        // compared, not the page.
        final String requestType=type;

        new ApiRequest(this, "https://api.app.example/likeList", requestParams, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Example: the user is on tab 0 and taps tab 1, so the tab 0 reply finds
                // requestType "0" against type "1" and returns before stopping the refresh spinner
                // or clearing loadingMore.
                if(!requestType.equals(type)) return;
                swipeRefresh.setRefreshing(false);
                loadingMore=false; //加载更多完毕
                // A failed later page lowers page by one so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if(msg.what != 0 && page > 1) page--;
                if(msg.what == 0){
                    Bundle map = msg.getData();
                    String str = map.getString("data");
                    LogUtils.logDebug("UserNexusList","data="+str);
                    ArrayList<Love> people=(ArrayList<Love>)new Gson().fromJson(str,new TypeToken<List<Love>>() {}.getType());
                    // A null parse becomes an empty list, so the size checks below need no null
                    // test.
                    if(people==null) people=new ArrayList<>();
                    LogUtils.logDebug("likeList","str="+people.size());

                    // Empty data leaves both the list and the empty view as they are, even for
                    // page 1.
                    if (!TextHelper.isNullOrEmpty(str)) {
                        if(page==1) {
                            loves.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Fewer rows than the 12 requested means the end was reached; example:
                        // with 12 held and 5 arriving, setLoading(true) is called and the 5 rows
                        // are reported inserted at index 12, count 5.
                        if(people.size()<12){
                            //列表已经加载完毕
                            adapter.setLoading(true);
                        }else{
                            adapter.setLoading(false);
                        }
                        if (people != null && people.size() > 0) {
                            //有数据
                            emptyLayout.setVisibility(View.GONE);
                            loves.addAll(people);
                            // Reports the new page's rows as inserted, starting at the index where
                            // the new page starts.
                            adapter.notifyItemRangeInserted(loves.size() - people.size(), people.size());
                            swipeRefresh.setVisibility(View.VISIBLE);
                        } else {
                            //没有数据
                            if (loves.size() == 0) {
                                swipeRefresh.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(R.mipmap.guanxin_blank);
                                switch (type){
                                    case "0":
                                        emptyText.setText("还没有人关心过你哟～");
                                        break;
                                    case "1":
                                        emptyText.setText("您还没有关心过谁哟~");
                                        break;
                                    case "2":
                                        emptyText.setText("还没有相互关心的人哟");
                                        break;
                                }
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
        // A checked id other than the three listed keeps the old type but still reloads page 1;
        // the old rows stay until the page 1 reply clears them.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_guanxinwo:
                        type="0";
                        break;
                    case R.id.rb_pinglun:
                        type="1";
                        break;
                    case R.id.rb_zan:
                        type="2";
                        break;
                }
                page=1;
                loadLoves();
            }
        });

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
                loadLoves();
            }
        });

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager2);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        adapter=new LoveAdapter(this, loves);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Acts only when the last adapter position is visible and lies beyond position 0;
                // an empty list reports -1, which matches a count of 0 but fails the >0 test.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    //滑到底部且未在加载时，延时加载下一页
                    if (lastVisibleItem>0 && !loadingMore) loadingMore=true;
                    else return;
                    // The page increment happens inside the delayed run, so a refresh that cancels
                    // the run leaves page unchanged.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadLoves();
                        }
                    }, 1000);
                }
            }
        });
        // First load uses the default type "0" and page 1, and is made after the adapter is set so
        // the callback can notify it.
        loadLoves();
    }
}
