/*
 * Shows the current user's own FXZQ posts, requested from FxList with type 1, using the same
 * paging scheme as the public list. loadList fetches page by page into fxzqList; swipe-refresh and
 * onResume reset to page 1, and the scroll listener asks for the next page. An empty-state panel
 * is swapped in for the list whenever a load or a delete leaves no rows. Deleting calls FxDel and
 * removes the row locally on success, ratings go through fxRate and replace the row, and reply
 * counts are patched from event-bus events.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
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
public class SheQu_FXZQ_My_Activity extends BaseActivity {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    /**
     * Image and text of the empty-state panel; both are filled in onCreate since the layout is
     * shared with the public screen.
     */
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private FullyLinearLayoutManager layoutManager;
    private FxzqAdapter adapter;

    /**
     * Dialog from the latest page-1 load; since onResume reloads page 1, a new one is shown on
     * every return to this screen.
     */
    Dialog dialog;
    /**
     * Set when the scroll listener schedules a page and cleared by loadList's callback, so only
     * one page request is pending at a time.
     */
    boolean isLoading;
    /**
     * Page sent to the server; reset to 1 by refresh and onResume, raised by scrolling, lowered
     * when a later page fails.
     */
    int page = 1;
    private ArrayList<FXZQ> fxzqList = new ArrayList<>();

    /**
     * Copies the event's number as text into the reply field of each row with the same fid and
     * rebinds that row with a payload.
     */
    @Subscriber(tag = "TAG_FXZQ_SHUAXIN")
    private void Handle_TAG_FXZQ_SHUAXIN(FXZQSX model) {
        String fid = model.getFid();
        for (int i = 0; i < fxzqList.size(); i++) {
            if (fid.equals(fxzqList.get(i).getFid())) {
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
     * Same request as the public list plus type=1, the only parameter that differs.
     */
    public void loadList() {
        if (page == 1) {
            dialog = DialogHelper.showLoadingDialog(this, null, false);
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("type", 1 + "");
        params.add("page", page + "");
        new ApiRequest(this,
                "https://api.service.example/FxList", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Reset on every reply so paging can resume after a failure.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String s = data.getString("data");
                    LogUtils.logDebug("FxList", "data=" + s);
                    if (!TextHelper.isNullOrEmpty(s)) {
                        // A page-1 reply with data clears the old rows first; a failed or empty
                        // reply keeps them.
                        if (page == 1) {
                            fxzqList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<FXZQ> lists = gson.fromJson(s, new TypeToken<List<FXZQ>>() {
                        }.getType());
                        // Fewer than 10 items tells the adapter the end is reached; 10 or more, or
                        // a null parse, clears that flag.
                        if (lists != null && lists.size() < 10) {
                            adapter.setReachedEnd(true);
                        } else {
                            adapter.setReachedEnd(false);
                        }

                        // A non-empty page shows the list, hides the empty panel and announces
                        // only the rows added after the old size.
                        if (lists != null && lists.size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            ll_noresource.setVisibility(View.GONE);
                            int startIndex = fxzqList.size();
                            fxzqList.addAll(lists);
                            adapter.notifyItemRangeInserted(startIndex, lists.size());
                        } else {
                            // An empty page shows the empty panel only when nothing is loaded, so
                            // an empty later page keeps the rows already shown; on page 1 the list
                            // was just cleared, so an empty first page always shows the panel.
                            if (fxzqList.size() == 0) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                ll_noresource.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (page > 1) {
                    // A failed later page steps page back so the next scroll requests it again.
                    page--;
                }
                // Dismissal waits 300 ms and ignores any exception from dismiss.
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
        iv_no.setImageResource(R.mipmap.guanxin_blank);
        tv_no.setText("空空如也");
        setViewSizeRatio(ll_noresource, iv_no, 1);

        // No loadList call in onCreate: the first load comes from onResume, which runs right
        // after.
        emojiTitle.setText("我的发泄");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1; the reply clears and refills the list.
                page = 1;
                loadList();
            }
        });
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        // Passing true gives this adapter the owner-mode rows, whose callbacks include onStatusChanged (delete).
        adapter = new FxzqAdapter(this, fxzqList, true, new PlayerListener() {
            @Override
            public void onStatusChanged(String fxid, final int position) {

                // Sends the user code and post id; only a success reply removes the row, at the
                // position the adapter passed when the row raised the callback.
                RequestParams params = new RequestParams();
                params.add("ucode", getUserCode());
                params.add("fid", fxid);
                new ApiRequest(SheQu_FXZQ_My_Activity.this,
                        "https://api.service.example/FxDel", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 0) {
                            fxzqList.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rows after the removed one are rebound so their bound positions
                            // shift down; deleting position 2 of 5 leaves 4 rows and rebinds from
                            // position 2.
                            adapter.notifyItemRangeChanged(position, fxzqList.size());
                            // Deleting the last row swaps the list for the empty panel.
                            if (fxzqList.size() == 0) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                ll_noresource.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String fxid) {

                // Opens SheQu_FXZQPL_Activity with the post id under the "fxzq" key, with the
                // bottom slide animation set right after the launch.
                Bundle bundle = new Bundle();
                bundle.putString("fxzq", fxid);
                navigateWithBundle(SheQu_FXZQPL_Activity.class, bundle);
                overridePendingTransition(R.anim.slide_in_bottom_new, R.anim.slide_out_bottom_new);
            }

            // Same rating flow as the public list. The row with this fid is replaced by the
            // server's copy.
            @Override
            public void onTrackChanged(String fid, String type, final int position) {
                RequestParams params = new RequestParams();
                params.add("ucode", getUserCode());
                params.add("type", type);
                params.add("fid", fid);
                new ApiRequest(SheQu_FXZQ_My_Activity.this,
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

                                // The reply is a single FXZQ; every row matching fid is replaced
                                // by it and rebound with the "刷新" payload.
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
                    // Next page only when the last adapter item is visible, it is not position 0,
                    // more than 5 rows are loaded and no load is pending; page rises after a 1 s
                    // delay, and exceptions here are swallowed.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AudioPlayer is static, so stopping on destroy and pausing on pause keep playback from
        // going on after this screen is gone or hidden.
        AudioPlayer.stop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return to this screen, so the list is rebuilt from page
        // 1 each time, with the loading dialog shown.
        page = 1;
        loadList();

    }
}
