/*
 * A ListView that asks for the next page when scrolling stops with its last row in view. A footer
 * from item_foot, added in every constructor, shows a spinner or an end text; setLoading switches
 * it and also enables or disables paging. onScroll caches the row count that onScrollStateChanged
 * compares with the last visible position, and each request blocks further ones until
 * setLoadCompleted is called.
 */
package com.belbetro.moshengren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbetro.moshengren.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadInProgress = false;         // Tracks whether a fetch is being performed
    private int totalItemCount;
    private boolean canLoadMore = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    private void initFooter(Context context) {
        this.context = context;

        footerView = LayoutInflater.from(context).inflate(R.layout.item_foot, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);

        // The footer counts in totalItemCount, so scrolling it into view is what triggers loading.
        this.addFooterView(footerView);
        this.setOnScrollListener(this);
    }

    public void setLoading(boolean loading) {
        // false both shows the end text and stops onScrollStateChanged from calling the listener
        // until setLoading(true) is called again.
        canLoadMore = loading;
        if (loading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("正在加载…");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多啦");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Includes header and footer rows, so with 20 data rows and the footer it is 21.
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 21 rows a request needs last visible position 20, the footer, and an idle
        // scroll state.
        int last = view.getLastVisiblePosition();
        // loadInProgress is set only when the listener is called, so nothing further is requested
        // until setLoadCompleted().
        if(!loadInProgress && scrollState == OnScrollListener.SCROLL_STATE_IDLE && (last == totalItemCount - 1)) {
            if(loadMoreListener != null && canLoadMore){
                loadInProgress = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setLoadCompleted(){
        loadInProgress = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        loadMoreListener = listener;
    }
}
