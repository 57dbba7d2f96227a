package com.belbetro.moshengren.view.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view with pull-to-refresh at the top and load-more at the end. The adapter given to
 * setAdapter is shown between the refresh header (plus any addHeaderView views) and the load-more
 * footer. Pulling the list down past the header height and letting go calls onRefresh; coming to
 * rest on the last row of a list longer than the screen calls onLoadMore. Each state lasts until
 * refreshComplete / loadMoreComplete.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The header grows by a third of the finger's travel.
     */
    private static final float DRAG_RATE = 3;

    private final FixedViewAdapter headerAdapter = new FixedViewAdapter();
    private final FixedViewAdapter footerAdapter = new FixedViewAdapter();
    private LinearLayout refreshHeader;
    private TextView refreshText;
    private LinearLayout loadMoreFooter;
    private int refreshHeight;
    private float lastY = -1;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private LoadingListener loadingListener;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        refreshText = new TextView(context);
        refreshText.setPadding(refreshHeight / 4, 0, 0, 0);
        refreshHeader.addView(refreshText);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerAdapter.views.add(refreshHeader);

        loadMoreFooter = new LinearLayout(context);
        loadMoreFooter.setGravity(Gravity.CENTER);
        loadMoreFooter.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        loadMoreFooter.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView loadMoreText = new TextView(context);
        loadMoreText.setPadding(refreshHeight / 4, 0, 0, 0);
        loadMoreText.setText("正在加载...");
        loadMoreFooter.addView(loadMoreText);
        loadMoreFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooter.setVisibility(View.GONE);
        footerAdapter.views.add(loadMoreFooter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new ConcatAdapter(headerAdapter, adapter, footerAdapter));
    }

    /**
     * Adds a view above the rows, below the refresh header.
     */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerAdapter.views.add(view);
        headerAdapter.notifyItemInserted(headerAdapter.views.size() - 1);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * The indicator is the platform's spinner whatever the style number.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The indicator is the platform's spinner whatever the style number.
     */
    public void setLaodingMoreProgressStyle(int style) {
    }

    /**
     * Ends the refresh state and folds the header away.
     */
    public void refreshComplete() {
        refreshing = false;
        setRefreshHeaderHeight(0);
    }

    /**
     * Ends the load-more state and hides the footer, so the end of the list can ask again.
     */
    public void loadMoreComplete() {
        loadingMore = false;
        loadMoreFooter.setVisibility(View.GONE);
    }

    /**
     * Lets the end of the list ask for more again.
     */
    public void resetNoMore() {
        loadMoreComplete();
    }

    /**
     * Ends both the refresh and the load-more state.
     */
    public void reset() {
        refreshComplete();
        loadMoreComplete();
    }

    private int getRefreshHeaderHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = Math.max(0, height);
        refreshHeader.setLayoutParams(params);
        if (!refreshing) {
            refreshText.setText(height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
        }
    }

    /**
     * The list is at its top when the refresh header, its first row, is laid out at the top edge.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (loadingListener != null && !refreshing && isOnTop()) {
                    setRefreshHeaderHeight(getRefreshHeaderHeight() + (int) (deltaY / DRAG_RATE));
                    if (getRefreshHeaderHeight() > 0) {
                        // The drag stretches the header instead of scrolling the rows.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getRefreshHeaderHeight() > 0) {
                    if (getRefreshHeaderHeight() >= refreshHeight && loadingListener != null) {
                        refreshing = true;
                        refreshText.setText("正在刷新...");
                        setRefreshHeaderHeight(refreshHeight);
                        loadingListener.onRefresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || refreshing
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingMore = true;
            loadMoreFooter.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    /**
     * Serves a fixed list of views as rows, each view with its own view type so it is only ever
     * shown in its own place.
     */
    private static class FixedViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<View> views = new ArrayList<>();

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(views.get(viewType)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
