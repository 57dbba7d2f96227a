/*
 * Shows a paged list of posts fetched from a remote endpoint, with an optional looping banner
 * header and a toggle between two sort orders. Pull-to-refresh, the sort toggle, a publish event
 * and the first view creation all reset `page` to 1 and call `loadPosts`, which clears and refills
 * `posts`. Scrolling to the bottom requests the next page. Event-bus subscribers patch single rows
 * in place. Adapter position 0 is treated as not being a post, so post index i is notified at
 * adapter position i + 1.
 */
package com.belbetro.moshengren.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Public_XinQing_Activity;
import com.belbetro.moshengren.activity.SheQu_FXZQ_Activity;
import com.belbetro.moshengren.activity.SheQu_ZHQ_Activity;
import com.belbetro.moshengren.activity.WebViewActivity;
import com.belbetro.moshengren.adapter.CommunitySJJCycleViewPager;
import com.belbetro.moshengren.adapter.XingQingAdapter;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.entity.FindImage;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.BannerViewFactory;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.FullyLinearLayoutManager;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shudong)
public class Home_Fragment_ShuDong extends BaseFragment {
    /**
     * Backing list shared with the adapter. It is changed in place, and each change is followed by
     * a matching notify call so RecyclerView positions stay in step.
     */
    private List<XingQing> posts = new ArrayList<>();
    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noResourceImage;
    @ViewInject(R.id.tv_no)
    private TextView noResourceText;
    @ViewInject(R.id.iv_jump_to_top)
    private ImageView jumpToTopButton;
    @ViewInject(R.id.rg_find_select)
    private RadioGroup findSelectGroup;
    @ViewInject(R.id.bt_tuijian)
    private RadioButton recommendButton;
    @ViewInject(R.id.bt_zuixin)
    private RadioButton latestButton;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private FullyLinearLayoutManager layoutManager;
    private XingQingAdapter adapter;

    Dialog loadingDialog;
    /**
     * 1-based number of the page most recently requested. Scrolling down raises it, a failed
     * request for a later page lowers it again, and every reload sets it back to 1.
     */
    int page = 1;
    int sortType = 1;// 1推荐排序    0最新排序
    /**
     * Height of the item at position 0. It is cached only while that item is visible and stays 0
     * until then.
     */
    int firstItemHeight;
    /**
     * Set when a next-page load is scheduled and cleared in the request callback. This stops the
     * scroll listener from queuing more than one page request at a time.
     */
    boolean loadingMore;
    private CommunitySJJCycleViewPager cycleViewPager;
    private List<ImageView> bannerImages = new ArrayList<>();
    private List<FindImage> bannerInfos = new ArrayList<>();
    int headerLayoutHeight = 0;


    @Subscriber(tag = "TAG_XINGQING_DIANZANZQCHENGGONG")
    private void onPraiseSuccess(XingQing xingQing) {
        // The praise event carries the post id. Every post with that id is refreshed, not just the
        // first one found. The post data itself is not modified here, and the payload keeps the
        // refresh partial.
        String mcmd_id = xingQing.getA_id();
        for (int i = 0; i < posts.size(); i++) {
            if (mcmd_id.equals(posts.get(i).getA_id())) {
                LogUtils.logDebug("fghfgh", "点赞i=" + i);
                adapter.notifyItemRangeChanged(i + 1, 1, "点赞");
            }
        }

    }

    /**
     * 计算RecyclerView滚动的高度
     */
    private int getScrollDistance() {
        // Estimates the scrolled distance by multiplying the first visible position by that view's
        // height. It then subtracts the view's top and adds the cached first-item height for any
        // position past 0. Example: position 3, height 200, top -50, firstItemHeight 400 gives 600
        // + 50 + 400 = 1050. At position 0 with top -120 it gives 120.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        //RecyclerView中第一个view fisrtItemView
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == 0) {
            firstItemHeight = layoutManager.findViewByPosition(0).getHeight();
        }
        View firstVisiableChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);

        int itemHeight = firstVisiableChildView.getHeight();
        return (firstVisibleItemPosition) * itemHeight
                - firstVisiableChildView.getTop() + (firstVisibleItemPosition == 0 ? 0 : firstItemHeight);
    }

    private void initHeader() {
        // The banner and the two tiles are sized only after the first layout pass. Their
        // dimensions depend on measured widths, which are 0 before layout.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.items_recyclerview_huzhu_header1, null);


        final LinearLayout rlHeader = headerView.findViewById(R.id.rl_header);
        final ConstraintLayout header1 = headerView.findViewById(R.id.cl_header1);
        final ConstraintLayout header2 = headerView.findViewById(R.id.cl_header2);
        rlHeader.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the sizing runs only once. Setting layout
                        // params triggers another layout pass, which would otherwise call this
                        // again.
                        rlHeader.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        int width = rlHeader.getWidth();
                        headerLayoutHeight = rlHeader.getHeight();
                        int bannerWidth = headerView.findViewById(R.id.fragment_cycle_viewpager_content).getWidth();
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(bannerWidth,
                                bannerWidth / 5);
                        // Example: a header width of 1080 and a banner width of 1000 give a
                        // 1000x200 banner and a margin of (1080 - 1000) / 2 = 40 on the top and
                        // both sides.
                        int bannerSize = (width - bannerWidth) / 2;
                        layoutParams2.setMargins(bannerSize, bannerSize, bannerSize, 0);
                        headerView.findViewById(R.id.fragment_cycle_viewpager_content).setLayoutParams(layoutParams2);


                        int bannerSize2;
                        // Each tile gets half the banner width minus the margin, at a 17:6 ratio.
                        // With the numbers above, the tile width is 500 - 40 = 460 and the height
                        // is 460 * 6 / 17 = 162 after integer division.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerSize2 = bannerWidth / 2 - bannerSize,
                                bannerSize2 * 6 / 17);
                        layoutParams.setMargins(bannerSize, bannerSize, bannerSize, 0);
                        header2.setLayoutParams(layoutParams);
                        header1.setLayoutParams(layoutParams);
                    }
                });

        header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityWithAnim(SheQu_FXZQ_Activity.class);
            }
        });
        header1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnim(SheQu_ZHQ_Activity.class);
            }
        });
        //顶部滚动图片
        cycleViewPager = (CommunitySJJCycleViewPager) getActivity().getFragmentManager().
                findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Requires a non-empty `bannerInfos`. Views are wrapped as last, all, first, so 3 infos a,
        // b, c become c, a, b, c, a. The extra end views let the pager wrap around seamlessly.
        bannerImages.add(BannerViewFactory.createBannerView(getActivity(), bannerInfos.get(bannerInfos.size() - 1).getImg()));
        for (int i = 0; i < bannerInfos.size(); i++) {
            bannerImages.add(BannerViewFactory.createBannerView(getActivity(), bannerInfos.get(i).getImg()));
        }
        bannerImages.add(BannerViewFactory.createBannerView(getActivity(), bannerInfos.get(0).getImg()));


        cycleViewPager.setLooping(true);
        cycleViewPager.setData(bannerImages, bannerInfos, bannerClickListener);
        cycleViewPager.setAutoScroll(true);
        cycleViewPager.setInterval(5000);// 设置循环时间
        cycleViewPager.startCycle();
        // The header is attached only when banner data exists. The callers' i + 1 offsets assume
        // position 0 is not a post either way.
        adapter.setHeaderView(headerView);


    }

    @Event(R.id.fl_newpost)
    private void onNewPostClick(View v) {

        startActivityWithAnim(Public_XinQing_Activity.class);
    }

    @Event(R.id.iv_jump_to_top)
    private void onJumpToTopClick(View v) {
        // With no posts there is nothing to scroll to, so the tap does nothing.
        if (posts.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void showEmptyView() {

        // Replaces the list with the blank-state image and text only when no posts are loaded at
        // all. An empty later page leaves the existing list visible.
        if (posts.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noResourceLayout.setVisibility(View.VISIBLE);
            noResourceImage.setImageResource(R.mipmap.guanxinshudong_blank);
            noResourceText.setText("你关心的人还没有发布过动态哟");
        }
    }

    @Subscriber(tag = "TAG_MUSIC_PLAY_PUSE_Public")
    private void onMusicPlayChanged(int play) {
        LogUtils.logDebug("TAG_MUSIC_PLAY_PUSE_OTHER", "play=" + play);
        if (play == 3) {
            // For state 3, rebinds every post row starting after position 0 with a payload,
            // instead of rebuilding the whole list.
            adapter.notifyItemRangeChanged(1, posts.size(), "动画");
        }
    }

    @Subscriber(tag = "TAG_XINGQING_FABUCHENGGONG")
    private void onPostPublished(String mArrowBuyCount) {
        page = 1;
        loadPosts();
    }

    @Subscriber(tag = "TAG_TYPE_TIEZHIGUANXIN")
    private void onFollowStatusChanged(TieZi tieZi) {
        String uid = tieZi.getUid();
        for (int i = 0; i < posts.size(); i++) {
            // Every post by the same author gets the new follow status, since one author can have
            // several rows. A null status is stored as "0".
            if (uid.equals(posts.get(i).getUid())) {
                String likeStatus = tieZi.getLikeStatus();
                if (likeStatus == null) {
                    posts.get(i).setiLike("0");
                } else {
                    posts.get(i).setiLike(likeStatus);
                }
                adapter.notifyItemRangeChanged(i + 1, 1, "关心");
            }
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Runs each time the fragment becomes visible to the user, so the floating window follows
        // whichever host activity is current.
        FloatingWindowManager.getInstance().attachToActivity(getActivity());
    }

    public void loadPosts() {
        // Only a fresh load stops audio playback and shows the blocking dialog. Next-page loads
        // run silently under the list.
        if (page == 1) {
            AudioPlayer.stop();
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), null, false);
        }

        String url = "http://api.app.example/TreeHole";
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");

        params.add("type", sortType + "");
        // The page size of 10 here must match the `< 10` check in the callback. A full page is
        // what allows another page to be requested.
        params.add("number", 10 + "");

        new ApiRequest(getActivity(), url, params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(final Message msg) {
                // These reset before checking the result, so a failed request also re-enables
                // paging and ends the refresh spinner.
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    String result = msg.getData().getString("data");
                    adapter.setListMode(sortType);
                    if (!TextHelper.isNullOrEmpty(result)) {
                        // Existing rows are dropped only once a non-empty response arrives for
                        // page 1. If the response is empty, the old list stays on screen.
                        if (page == 1) {
                            posts.clear();
                            adapter.notifyDataSetChanged();
                        }
                        List<XingQing> list2 = new Gson().fromJson(result, new TypeToken<List<XingQing>>() {
                        }.getType());
                        // A short or null page marks the end of the data. Example: 7 items sets
                        // no-more-data, and exactly 10 leaves paging open.
                        if (list2 == null || list2.size() < 10) {
                            adapter.setNoMoreData(true);
                        } else {
                            adapter.setNoMoreData(false);
                        }
                        if (list2 != null && list2.size() > 0) {
                            noResourceLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            int originalLength = posts.size();
                            posts.addAll(list2);
                            // Inserted after the existing rows plus one for position 0. Example:
                            // 10 existing posts and 10 new ones notify positions 11 to 20.
                            adapter.notifyItemRangeInserted(originalLength + 1, list2.size());
                            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            if (page == 1 && firstVisibleItem != 0) {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        } else {
                            showEmptyView();
                        }

                    }
                } else if (page > 1) {
                    // Rolls back the increment made by the scroll listener, so the next scroll
                    // retries the same page.
                    page--;
                }
                // The dialog is dismissed after a short delay. Any exception from the dismiss call
                // is caught and ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 300);
            }
        });
    }


    /**
     * mode==1时，将view设置成边长为view1宽度2/3的正方形
     */
    public void setSquareSize(final View view1, final View view, final int mode) {
        view1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = view1.getWidth();
                if (mode == 1) {
                    // Integer division happens first. A width of 1000 gives 333 * 2 = 666 per
                    // side.
                    int heigth = width / 3 * 2;
                    LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(heigth, heigth);
                    view.setLayoutParams(temp);
                }
            }
        });
    }

    private CommunitySJJCycleViewPager.OnBannerClickListener bannerClickListener = new CommunitySJJCycleViewPager.OnBannerClickListener() {
        @Override
        public void onBannerClick(FindImage info, int position, View v) {
            // Clicks are handled only while the pager is looping.
            if (cycleViewPager.isLooping()) {
                String tag = info.getType();
                switch (tag) {
                    // Type "1" treats the title as a simple class name inside the activity package
                    // and starts that activity by reflection. If no class has that name, the
                    // exception is printed and nothing opens.
                    case "1":
                        try {
                            startActivityWithAnim(Class.forName("com.belbetro.moshengren.activity." + info.getTitle()));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        LogUtils.logDebug("info", "info=" + info.toString());
                        // Any other type opens the in-app web view, passing the title and URL as
                        // extras.
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("data", info.getTitle());
                        intent.putExtra("url", info.getUrl());
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置没有资源时的图片正方形
        setSquareSize(noResourceLayout, noResourceImage, 1);

        findSelectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.bt_tuijian:
                        recommendButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        latestButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // Switching tabs sets the sort type before reloading from page 1. Because
                        // of this, the request and `adapter.setListMode` both use the new order.
                        sortType = 1;
                        break;
                    case R.id.bt_zuixin:
                        latestButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        recommendButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        sortType = 0;
                        break;

                }
                page = 1;
                loadPosts();
            }
        });


        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPosts();
            }
        });

        layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off. Without this, the payload-based partial updates above
        // would flash whole rows.
        recyclerView.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        // The adapter must exist before `loadPosts` and `initHeader` run, because both of them
        // call it.
        adapter = new XingQingAdapter(getActivity(), posts);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();  //最后一个可见条目的位置
                    LogUtils.logDebug("method_getlist", "lastVisibleItem=" + lastItemPosition + "   adapter.getItemCount()=" + adapter.getItemCount());
                    // Triggers only when the last adapter position is visible, and only once more
                    // than 5 posts are loaded. The page increment waits 1 second after
                    // `loadingMore` is set.
                    if (lastItemPosition != 0 && lastItemPosition + 1 == adapter.getItemCount()) {
                        if (posts.size() > 5) {
                            if (!loadingMore) {
                                loadingMore = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        page++;
                                        loadPosts();
                                    }
                                }, 1000);
                            }
                        }
                    }
                    // The button visibility changes are posted with a short delay. Any exception
                    // thrown while measuring views is caught, and the button keeps its current
                    // state.
                    if (getScrollDistance() == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpToTopButton.setVisibility(View.GONE);
                            }
                        }, 100);
                    } else {
                        LinearLayoutManager layoutManager2 = (LinearLayoutManager) recyclerView.getLayoutManager();
                        View firstVisiableChildView = layoutManager2.findViewByPosition(layoutManager2.findFirstVisibleItemPosition());
                        int itemHeight = firstVisiableChildView.getHeight();
                        // The jump-to-top button appears only after at least one next page has
                        // been requested and the scroll passes about 10 rows of the current first
                        // row's height.
                        if (page >= 2 && getScrollDistance() > itemHeight * 10) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpToTopButton.setVisibility(View.VISIBLE);
                                }
                            }, 100);

                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpToTopButton.setVisibility(View.GONE);
                                }
                            }, 100);

                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // The first load starts before the header is built. The request is asynchronous, so
        // `bannerInfos` is assigned before any response arrives.
        loadPosts();


        //顶部滚动图片
        bannerInfos = getUserInfo().getInfos();
        // The header is built only for a non-null, non-empty banner list. This guards the index
        // reads inside `initHeader`.
        if (bannerInfos != null) {
            if (bannerInfos.size() > 0) {
                initHeader();
            }
        }
    }

    /**
     * Left empty, so nothing is loaded through this hook. Loading is started from `onViewCreated`.
     */
    @Override
    protected void loadData() {
    }


}
