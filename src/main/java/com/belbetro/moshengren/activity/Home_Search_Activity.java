/*
 * Searches users by keyword and shows the results page by page. The search button stores the typed
 * query and starts again from page 1, pull-to-refresh resets to page 1, and load-more advances the
 * page. All three call search(), which sends ucode, page and word_bar. The callback fills the
 * users list behind SearchUserAdapter, replacing it when page is 1, hides the header once any
 * result arrives, and steps page back after a failed load-more.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.SearchUserAdapter;
import com.belbetro.moshengren.entity.SearchUser;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.xrecyclerview.XRecyclerView;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 搜索页面
@ContentView(R.layout.activity_home_search)
public class Home_Search_Activity extends BaseActivity {

    @ViewInject(R.id.ll_header)
    private LinearLayout headerLayout;

    @ViewInject(R.id.et_query)
    private EmojiconEditText queryEdit;

    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerView;

    private SearchUserAdapter adapter;

    /**
     * Captured only when the search button is pressed; refresh and load-more reuse the last
     * captured value.
     */
    String query;
    private List<SearchUser> users = new ArrayList<SearchUser>();
    int page = 1;
    /**
     * True while a request is running. Only the search button checks it; the refresh and load-more
     * callbacks do not.
     */
    boolean loading = false;

    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        exitWithAnimation();
    }

    @Event(R.id.tv_search)
    private void onSearchClick(View view) {
        query = queryEdit.getText().toString();

        // A press during a request starts no fetch, but the new query is already stored and the
        // next refresh or load-more will use it.
        if (!loading) {
            page = 1;
            search();
        }
    }

    public void search() {
        loading = true;
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", "" + page);
        params.add("word_bar", query);

        new ApiRequest(this, "http://api.service.example/search", params, false, null, null, true, false,
                new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                // Both spinners are stopped on every result, success or failure, before anything
                // else.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String str = data.getString("data");
                    LogUtils.logDebug("search", "data=" + str);
                    // An empty response leaves the list as it is.
                    if (TextHelper.isNullOrEmpty(str)) {
                        loading = false;
                        return;
                    }

                    // A first-page result replaces the old list; the adapter is notified after
                    // clearing and again after adding.
                    if (page == 1) {
                        users.clear();
                        adapter.notifyDataSetChanged();
                        recyclerView.reset();
                    }
                    Gson gson = new Gson();
                    ArrayList<SearchUser> newData = gson.fromJson(str, new TypeToken<List<SearchUser>>() {
                    }.getType());

                    LogUtils.logDebug("search", "搜索人数量str=" + (newData == null ? 0 : newData.size()));
                    if (newData != null && newData.size() > 0) {
                        users.addAll(newData);
                        adapter.notifyDataSetChanged();
                        LogUtils.logDebug("search", "有人隐藏");
                        // The header stays visible until a search returns at least one user, and
                        // nothing here shows it again.
                        headerLayout.setVisibility(View.GONE);
                    }

                } else if (page > 1) {
                    // A failed load-more steps page back, so a failure on page 3 returns to 2 and
                    // the next load-more requests 3 again.
                    page--;
                }
                loading = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();

        adapter = new SearchUserAdapter(this, users);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                page = 1;
                search();
            }

            @Override
            public void onLoadMore() {
                // Advances before requesting; search() undoes this when the response fails.
                page++;
                search();
            }
        });

        // Runs before the search button has set query.
        search();
    }
}
