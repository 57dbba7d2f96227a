/*
 * Shows a paged list of notifications the user received, switching between a comment list ("评论")
 * and a hug list ("抱抱") through a radio group. The tab listener, the pull-to-refresh and load-more
 * listeners and the reply-success subscriber each set the shared page field and then call
 * loadData. loadData picks the request URL from type, sends ucode and page, and in its callback
 * clears items on page 1, appends the parsed results or shows an empty-state panel. The callback
 * reads page and type again when the result arrives instead of capturing them at request time.
 * Checking rb_pinglun at the end of onCreate triggers the first load.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.HuDongAdapter;
import com.belbetro.moshengren.adapter.ChatListAdapter;
import com.belbetro.moshengren.entity.HuDongTongZhi;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_hudong)
public class My_HudongActivity extends BaseActivity {

    /**
     * Hidden until the first result arrives; the delayed runnable in loadData makes it visible.
     */
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    /**
     * Empty-state panel, shown in place of the list when page 1 returns nothing.
     */
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_no;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;

    /**
     * Badge showing ChatListAdapter.helpCount, the pending hug count; hidden when the count is
     * zero.
     */
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.rg_home_select)
    private RadioGroup rg_home_select;
    @ViewInject(R.id.rb_pinglun)
    private RadioButton rb_pinglun;
    @ViewInject(R.id.rb_line1)
    private RadioButton rb_line1;
    @ViewInject(R.id.rb_line2)
    private RadioButton rb_line2;
    @ViewInject(R.id.recyclerview)
    private XRecyclerView mRecyclerView;
    /**
     * Renders items directly, so every change to items is followed by notifyDataSetChanged.
     */
    private HuDongAdapter adapter;
    Dialog dialog;
    private ArrayList<HuDongTongZhi> items = new ArrayList<HuDongTongZhi>();
    /**
     * One-based page index; 1 means a fresh load that replaces the list.
     */
    int page = 1;
    /**
     * Holds the tab label literal, either "评论" or "抱抱"; loadData and the callback compare it with
     * equals.
     */
    String type = "评论";

    /**
     * Reloads from the first page after another screen posts this tag once a reply succeeds.
     */
    @Subscriber(tag = "TAG_XINGQING_PINGLUN")
    private void refreshxiangqing(String str) { // 回复成功后刷新列表
        AppUtils.showToast(My_HudongActivity.this, "回复成功");
        page = 1;
        loadData();
    }

    public void loadData() {
        // The blocking loading dialog appears only for a fresh load, so load-more keeps the list
        // usable.
        if (page == 1)
            dialog = DialogHelper.showLoadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("page", page + "");
        String methodName;
        if (type.equals("抱抱")) {
            methodName = "https://api.app-backend.example/list_praise";
        } else {
            methodName = "https://api.app-backend.example/user_critic";
        }
        new ApiRequest(this, methodName, params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Both indicators are stopped whatever the outcome, so neither spinner stays
                // visible after a failure.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    LogUtils.logDebug("list_praise", "data=" + data);
                    // On a fresh load the old rows are dropped before new ones are appended, so
                    // switching tabs never mixes the two lists.
                    if (page == 1) {
                        items.clear();
                        mRecyclerView.reset();
                        adapter.notifyDataSetChanged();
                    }
                    // Parses when there is data, or when the list is empty so the empty-state
                    // branch can run with lists left null; for example page 1 with an empty
                    // response gives lists null and items empty, so the panel shows, while page 3
                    // with an empty response keeps the existing rows.
                    if (!TextHelper.isNullOrEmpty(data) || items.size() == 0) {
                        Gson gson = new Gson();
                        ArrayList<HuDongTongZhi> lists = TextHelper.isNullOrEmpty(data) ? null : gson
                                .<ArrayList<HuDongTongZhi>>fromJson(data, new TypeToken<List<HuDongTongZhi>>() {
                                }.getType());
                        if (lists != null && lists.size() > 0) {
                            ll_no.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Opening the hug list counts as reading it, so the stored praise
                            // count is zeroed and the badge hidden.
                            if (type.equals("抱抱")) {
                                getUserInfo().setPraise_num(0);
                                tv_num.setVisibility(View.GONE);
                            }
                            items.addAll(lists);
                            adapter.notifyDataSetChanged();
                        } else if (items.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            ll_no.setVisibility(View.VISIBLE);
                            // The empty-state image and hint match the active tab.
                            if (type.equals("抱抱")) {
                                iv_no.setImageResource(R.mipmap.dianzan_blank);
                                tv_no.setText("多发动态可以收到抱抱哦");
                            } else {
                                iv_no.setImageResource(R.mipmap.huifu_blank);
                                tv_no.setText("多发动态可以收到评论哦");
                            }
                        }
                    }
                } else if (page > 1) {
                    // A failed load-more steps page back so the next onLoadMore retries the same
                    // page; page 3 failing returns to 2, and the next scroll asks for 3 again.
                    page--;
                }
                // After 500 ms the content is revealed and the dialog dismissed; any exception
                // from dismiss is ignored.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ll_content.setVisibility(View.VISIBLE);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewSizeRatio(ll_no, iv_no, 1);
        emojiTitle.setText("动态通知");
        rg_home_select.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pinglun:
                        // 评论
                        rb_line1.setChecked(true);
                        type = "评论";
                        break;
                    case R.id.rb_zan:
                        rb_line2.setChecked(true);
                        // 抱抱
                        type = "抱抱";
                        // Opening the hug tab with pending hugs clears the shared count and posts
                        // two events so other screens can update their badges.
                        if (ChatListAdapter.helpCount > 0) {
                            ChatListAdapter.helpCount = 0;
                            tv_num.setText(ChatListAdapter.helpCount + "");
                            tv_num.setVisibility(View.GONE);
                            EventBus.getDefault().post(true,
                                    "MSG_TYPE_TZSD_NOTIFICATION");
                            EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
                        }
                        break;
                }
                // Every tab change restarts from page 1 with the new type.
                page = 1;
                loadData();
            }
        });
        // Sets the initial badge state from the shared count before any tab is opened.
        if (ChatListAdapter.helpCount > 0) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(ChatListAdapter.helpCount + "");
        } else {
            tv_num.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new HuDongAdapter(this, items);
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Page is advanced before loading; the callback rolls it back if the request
                // fails.
                page++;
                loadData();
            }
        });
        // Selecting the comment tab fires the listener above, which sets type, resets page and
        // performs the first load.
        rb_pinglun.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audio started from the list once the screen is gone.
        AudioPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses shared audio playback when the screen leaves the foreground.
        AudioPlayer.pause();
    }
}
