package com.belbetro.moshengren.adapter;

import android.view.View;
import android.widget.ImageView;

import com.belbetro.moshengren.entity.FindImage;

import java.util.List;

/**
 * Banner of the 树洞 tab, placed in the layout as a fragment: LunBoViewPager under the names that
 * screen uses. Auto scrolling starts with startCycle once setAutoScroll(true) was called.
 */
public class CommunitySJJCycleViewPager extends LunBoViewPager {
    private boolean autoScroll = false;

    public interface OnBannerClickListener {

        void onBannerClick(FindImage info, int position, View imageView);
    }

    public void setLooping(boolean looping) {
        setLoop(looping);
    }

    public boolean isLooping() {
        return isLoop();
    }

    /**
     * Same as LunBoViewPager.setData. Its list is typed for CustomRoundAngleImageView but only read
     * as ImageViews, so plain banner views are passed through unchanged.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<ImageView> imageViews, List<FindImage> infos, final OnBannerClickListener listener) {
        setData((List) imageViews, infos, new ImageClickListener() {
            @Override
            public void onImageClick(FindImage info, int position, View imageView) {
                listener.onBannerClick(info, position, imageView);
            }
        });
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setInterval(int interval) {
        setScrollInterval(interval);
    }

    public void startCycle() {
        if (autoScroll) {
            setAutoPlay(true);
        }
    }
}
