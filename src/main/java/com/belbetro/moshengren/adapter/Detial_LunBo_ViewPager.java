package com.belbetro.moshengren.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo banner of the profile page, placed in the layout as a fragment: LunBoViewPager fed with
 * image urls instead of FindImage entries. In infinite mode the views carry a copy page at each
 * end, so the position given to the listener counts the real pages from 1; a single image without
 * looping gives 0. Auto scrolling starts with start once setAutoScroll(true) was called.
 */
public class Detial_LunBo_ViewPager extends LunBoViewPager {
    private boolean autoScroll = false;

    public interface BannerClickListener {

        void onBannerClick(String url, int position, View imageView);
    }

    public void setInfinite(boolean infinite) {
        setLoop(infinite);
    }

    /**
     * Clicks are wired to the views here, because the LunBoViewPager listener reports a FindImage;
     * the listener gets the url of the page shown.
     */
    @SuppressWarnings("unchecked")
    public void setImages(List<ImageView> imageViews, final ArrayList<String> urls, final BannerClickListener listener) {
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getCurrentPosition();
                    listener.onBannerClick(urls.get(isLoop() ? position - 1 : position), position, v);
                }
            });
        }
        setData((List) imageViews, null, null);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setInterval(int interval) {
        setScrollInterval(interval);
    }

    public void start() {
        if (autoScroll) {
            setAutoPlay(true);
        }
    }
}
