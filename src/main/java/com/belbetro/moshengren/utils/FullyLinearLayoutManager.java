/*
 * LinearLayoutManager that sizes the RecyclerView to hold every item at once, so it can sit inside
 * a scrolling parent like a plain list. onMeasure measures each adapter position through
 * measureChild. It sums their sizes along the orientation and takes the first item's size on the
 * cross axis. canScrollVertically also requires scrollEnabled, which this class keeps true.
 */
package com.belbetro.moshengren.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 类或接口的功能描述
 *          可以完成recyclerview里面展示完所有条目的功能,类似于listview
 */

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;
    /**
     * Scratch buffer reused for every item, filled by measureChild: [0] holds width and [1] holds
     * height, both including margins.
     */
    private int[] measuredSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    // 测量指定位置条目的尺寸（含外边距），结果写入 measuredDimension
    private void measureChild(RecyclerView.Recycler paramRecycler,
                              int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // Any exception is swallowed and leaves measuredDimension holding whatever it held before.
        try {
            View view = paramRecycler.getViewForPosition(position);
            if (null != view) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin
                        + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight()
                        + p.bottomMargin + p.topMargin;
                // Handing the view back to the recycler lets the real layout pass reuse it instead
                // of creating another.
                paramRecycler.recycleView(view);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item is bound and measured on each pass, so the cost grows with the adapter size.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    measuredSize);
            // 0 为水平方向
            if (getOrientation() == 0) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        // Only EXACTLY overrides the content size; AT_MOST and UNSPECIFIED keep the summed value.
        // The fall-through has no effect because the later cases are empty.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }
}
