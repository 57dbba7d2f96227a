/*
 * Shows the public paged list of FXZQ posts in a RecyclerView backed by fxzqList, which loadList
 * fills one page at a time from the FxList endpoint. onCreate wires swipe-refresh (back to page 1)
 * and the scroll listener (next page) into loadList. loadList's callback appends or replaces rows
 * and keeps page, isLoading and the adapter's end flag in step. Row callbacks from FxzqAdapter
 * post ratings to fxRate and swap in the item the server returns, and an event-bus subscriber
 * patches reply counts in place. AudioPlayer is paused and stopped with the screen's lifecycle.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.FxzqAdapter;
import com.belbetro.moshengren.entity.FXZQ;
import com.belbetro.moshengren.entity.FXZQSX;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.FullyLinearLayoutManager;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PlayerListener;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fxzq)
public class SheQu_FXZQ_Activity extends BaseActivity {
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private FullyLinearLayoutManager layoutManager;
    private FxzqAdapter adapter;

    /**
     * Loading dialog from the most recent page-1 load; later pages reuse this field, so their
     * delayed dismiss acts on that same dialog again.
     */
    Dialog dialog;
    /**
     * True from the moment the scroll listener schedules the next page until loadList's callback
     * runs, so scroll events in between schedule nothing more.
     */
    boolean isLoading;
    /**
     * Page number sent to the server, starting at 1; refresh sets it back to 1, the scroll
     * listener raises it, and a failed later page lowers it again.
     */
    int page = 1;
    /**
     * Backing list handed to the adapter, so every change here is followed by a matching notify
     * call on the adapter.
     */
    private ArrayList<FXZQ> fxzqList = new ArrayList<>();

    /**
     * Receives FXZQSX events posted under this tag and copies their number, as text, into the
     * reply field of every loaded row with the same fid. The payload on notifyItemRangeChanged
     * reaches the adapter's bind, so only that row is rebound; rows not yet loaded are untouched.
     */
    @Subscriber(tag = "TAG_FXZQ_SHUAXIN")
    private void Handle_TAG_FXZQ_SHUAXIN(FXZQSX model) {
        String fid = model.getFid();
        for (int i = 0; i < fxzqList.size(); i++) {
            if (fid.equals(fxzqList.get(i).getFid())) {
                LogUtils.logDebug("fid2fid2", "相等getNum=" + model.getNum());
                fxzqList.get(i).setReply(model.getNum() + "");
                adapter.notifyItemRangeChanged(i, 1, "关心");
            }
        }
    }

    @Event({R.id.tv_right_text})
    private void onPublish(View view) {
        startActivity(new Intent(this, Public_FXZQ_Activity.class));
    }

    /**
     * Requests the current page with the user code; the loading dialog is shown only for page 1,
     * so paging further down shows no dialog.
     */
    public void loadList() {
        if (page == 1) {
            dialog = DialogHelper.showLoadingDialog(this, null, false);
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", page + "");
        new ApiRequest(this,
                "https://api.service.example/FxList", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Cleared on every reply, success or failure, so a failed page does not block
                // later scrolling.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String s = data.getString("data");
                    LogUtils.logDebug("FxList", "data=" + s);
                    if (!TextHelper.isNullOrEmpty(s)) {
                        // A page-1 reply replaces the list, but only when it carries data; a
                        // failed or empty refresh leaves the old rows in place.
                        if (page == 1) {
                            fxzqList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<FXZQ> lists = gson.fromJson(s, new TypeToken<List<FXZQ>>() {
                        }.getType());
                        // Fewer than 10 items marks the end for the adapter: 7 items sets it true,
                        // exactly 10 sets it false, and a null parse result also falls to false.
                        if (lists != null && lists.size() < 10) {
                            adapter.setReachedEnd(true);
                        } else {
                            adapter.setReachedEnd(false);
                        }

                        if (lists != null && lists.size() > 0) {
                            // Inserting from the old size announces only the new tail; with 10
                            // rows loaded and 10 more arriving, positions 10 to 19 are inserted.
                            int startIndex = fxzqList.size();
                            fxzqList.addAll(lists);
                            adapter.notifyItemRangeInserted(startIndex, lists.size());
                        }
                    }
                } else if (page > 1) {
                    // A failed page past the first steps page back so the next scroll asks for it
                    // again; a failed page 3 leaves page at 2, and the next scroll raises it to 3.
                    page--;
                }
                // Dismissal waits 300 ms, and any exception thrown by dismiss is ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 300);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_noresource.setVisibility(View.GONE);
        emojiTitle.setText("发泄专区");
        // The right-hand title text reads "我的" and opens SheQu_FXZQ_My_Activity.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("我的");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(SheQu_FXZQ_My_Activity.class);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1; the reply then clears and refills the list.
                page = 1;
                loadList();
            }
        });
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决item刷新时闪烁的问题
        recyclerView.setHasFixedSize(true);
        // Passing false, unlike the owner's screen, so onStatusChanged is left empty here.
        adapter = new FxzqAdapter(this, fxzqList, false, new PlayerListener() {
            @Override
            public void onStatusChanged(String fid, final int position) {

            }

            @Override
            public void onError(String fxid) {

                // Opens SheQu_FXZQPL_Activity with the post id under the "fxzq" key;
                // overridePendingTransition right after the launch gives it the bottom slide
                // animation.
                Bundle bundle = new Bundle();
                bundle.putString("fxzq", fxid);
                navigateWithBundle(SheQu_FXZQPL_Activity.class, bundle);
                overridePendingTransition(R.anim.slide_in_bottom_new, R.anim.slide_out_bottom_new);
            }

            // Rating sends the choice to the server and swaps in the item the server returns. The
            // row is looked up again by fid when the reply arrives, since the list may have
            // shifted before the reply.
            @Override
            public void onTrackChanged(String fid, String type, final int position) {
                RequestParams params = new RequestParams();
                params.add("ucode", getUserCode());
                params.add("type", type);
                params.add("fid", fid);
                new ApiRequest(SheQu_FXZQ_Activity.this,
                        "https://api.service.example/fxRate", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 0) {
                            Bundle data = msg.getData();
                            String s = data.getString("data");
                            LogUtils.logDebug("FxList", "data=" + s);
                            if (!TextHelper.isNullOrEmpty(s)) {

                                Gson gson = new Gson();
                                FXZQ fxzq = gson.fromJson(s, new TypeToken<FXZQ>() {
                                }.getType());

                                for (int i = 0; i < fxzqList.size(); i++) {
                                    if (fid.equals(fxzqList.get(i).getFid())) {
                                        fxzqList.set(i, fxzq);
                                        adapter.notifyItemRangeChanged(i, 1, "刷新");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    LogUtils.logDebug("method_getlist", "lastVisibleItem=" + lastVisibleItem + "   adapter.getItemCount()=" + adapter.getItemCount());
                    // More is loaded only when the last adapter item is visible, that item is not
                    // position 0, more than 5 rows are loaded and no load is pending; page is
                    // raised only after the 1 s delay. Exceptions from this check are swallowed.
                    if (lastVisibleItem != 0 && (lastVisibleItem + 1) == adapter.getItemCount()) {
                        if (fxzqList.size() > 5) {
                            if (!isLoading) {
                                isLoading = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        page++;
                                        loadList();
                                    }
                                }, 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // First page load; later pages come only from scrolling or refresh.
        loadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AudioPlayer is used statically, so stopping it here and pausing it in onPause keeps
        // playback from going on after the screen is gone or hidden.
        AudioPlayer.stop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.pause();
    }

}
