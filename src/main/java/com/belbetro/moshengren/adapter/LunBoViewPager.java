/*
 * A Fragment that shows a carousel of image views in a ViewPager, with one indicator dot per real
 * page, optional looping and timed auto-advance. onCreateView must run before setDataAt,
 * setAutoPlay and the other view methods, since they use the views and handler it creates; setLoop
 * or setAutoPlay should come before setDataAt because the loop flag decides the dot count and
 * starting page there. In loop mode the caller's list holds an extra page at each end, and
 * onPageSelected together with the idle scroll state maps those back to real pages. Auto-play
 * reposts a Runnable that either advances a page or only reschedules, depending on time since the
 * last scroll.
 */
package com.belbetro.moshengren.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.FindImage;
import com.belbetro.moshengren.view.AutoScrollHandler;
import com.belbetro.moshengren.view.BaseViewPager;
import com.belbetro.moshengren.view.CustomRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class LunBoViewPager extends Fragment implements ViewPager.OnPageChangeListener {

  private List<ImageView> imageViews = new ArrayList<>();
  private List<FindImage> images;
  private BaseViewPager viewPager;
  /**
   * Outer pager whose scrolling lockPager turns off and the idle scroll state turns back on.
   */
  private BaseViewPager scrollLockPager;
  private LinearLayout indicatorLayout;
  private ImageView[] indicators;
  /**
   * Milliseconds between auto-advances, 5000 by default.
   */
  private int scrollInterval = 5 * 1000;
  /**
   * Pager index of the current page; in loop mode onPageSelected never leaves the first or last
   * index stored here.
   */
  private int currentPosition = 0;

  /**
   * Set while the user drags; the handler then skips advancing but still reschedules.
   */
  private boolean dragging = false;
  private boolean loop = false;
  private boolean autoPlaying = false;
  /**
   * Time of the last advance or settled swipe, which autoScrollTask compares against the interval.
   */
  private long lastScrollTime = 0;
  private FrameLayout contentLayout;
  private ImagePagerAdapter pagerAdapter;
  private ImageClickListener clickListener;

  private AutoScrollHandler autoScrollHandler;
  /**
   * Message codes handled by autoScrollHandler: advance a page, or only reschedule.
   */
  private int msgAutoScroll = 100;
  private int msgCheckScroll = 101;

  public interface ImageClickListener {

    public void onImageClick(FindImage xiangXiImageBean, int position, View imageView);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);
    viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
    indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
    contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
    autoScrollHandler = new AutoScrollHandler(getActivity()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The next page wraps by the view count: with 5 views and currentPosition 4, next is (4 +
        // 1) % 5 = 0.
        if (msg.what == msgAutoScroll && imageViews.size() != 0) {
          if (!dragging) {

            int length = imageViews.size() + 1;
            int next = (currentPosition + 1) % imageViews.size();
            viewPager.setCurrentItem(next, true);
            if (next == length) {
              viewPager.setCurrentItem(1, false);
            }
          }
          // Each advance message restamps the time and replaces any pending task before posting a
          // new one, so one handler message leaves one task queued.
          lastScrollTime = System.currentTimeMillis();
          autoScrollHandler.removeCallbacks(autoScrollTask);
          autoScrollHandler.postDelayed(autoScrollTask, scrollInterval);

        } else if (msg.what == msgCheckScroll && imageViews.size() != 0) {
          // A check message only pushes the next attempt a full interval later.
          autoScrollHandler.removeCallbacks(autoScrollTask);
          autoScrollHandler.postDelayed(autoScrollTask, scrollInterval);
        }
      }
    };
    return view;
  }

  /**
   * Stops the cycle by not reposting once the activity is gone or auto-play is off. Otherwise it
   * sends an advance when more than scrollInterval minus 500 ms has passed, else a check: with
   * 5000 ms and a swipe 2000 ms ago, 2000 is below 4500, so it only reschedules.
   */
  final Runnable autoScrollTask = new Runnable() {
    @Override
    public void run() {
      if (getActivity() != null && !getActivity().isFinishing()) {
        if (autoPlaying) {
          long now = System.currentTimeMillis();
          autoScrollHandler.sendEmptyMessage(now - lastScrollTime > scrollInterval - 500 ? msgAutoScroll : msgCheckScroll);
        }
      }
    }
  };

  /**
   * Freezes an outer pager so a swipe on the carousel is not taken by it; scrolling returns when
   * this pager settles.
   */
  public void lockPager(BaseViewPager scrollLockPager) {
    this.scrollLockPager = scrollLockPager;
    if (scrollLockPager != null) {
      scrollLockPager.setScrollable(false);
    }
  }

  public void setData(List<CustomRoundAngleImageView> imageViews, List<FindImage> images,
      ImageClickListener clickListener) {
    setDataAt(imageViews, images, clickListener, 0);
  }

  /**
   * Copies the views into the fragment's own list, builds the dots, attaches a fresh adapter and
   * jumps to the requested page; an empty list hides the whole content area and returns before any
   * adapter is set.
   */
  public void setDataAt(List<CustomRoundAngleImageView> imageViews, List<FindImage> images,
      ImageClickListener clickListener, int position) {
    this.clickListener = clickListener;
    this.images = images;
    this.imageViews.clear();
    if (imageViews.size() == 0) {
      contentLayout.setVisibility(View.GONE);
      return;
    }
    for (ImageView imageView : imageViews) {
      this.imageViews.add(imageView);
    }
    int count = imageViews.size();
    indicators = new ImageView[count];
    // In loop mode the two wrap-around pages get no indicator
    if (loop) {
      // Example: 5 views in loop mode give 3 dots.
      count -= 2;
      indicators = new ImageView[count];
    }
    indicatorLayout.removeAllViews();
    for (int i = 0; i < indicators.length; i++) {
      View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
      indicators[i] = (ImageView) indicator.findViewById(R.id.image_indicator);
      indicatorLayout.addView(indicator);
    }
    pagerAdapter = new ImagePagerAdapter();
    updateIndicator(0);
    // Keeps up to three pages on each side of the current one attached.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setOnPageChangeListener(this);
    viewPager.setAdapter(pagerAdapter);
    // An out-of-range position falls back to 0; loop mode then adds 1 to skip the leading extra
    // page, so position 0 shows view 1.
    if (position < 0 || position >= imageViews.size()) {
      position = 0;
    }
    position = loop ? position + 1 : position;

    viewPager.setCurrentItem(position);
  }

  public void resetIndicatorLayout() {
    RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    indicatorLayout.setLayoutParams(indicatorParams);
  }

  public void setScrollable(boolean scrollable) {
    viewPager.setScrollable(scrollable);
  }

  public void setScrollInterval(int scrollInterval) {
    this.scrollInterval = scrollInterval;
  }

  /**
   * Turns looping on whatever the argument is; with true, the first task is posted one interval
   * from now.
   */
  public void setAutoPlay(boolean autoPlay) {
    autoPlaying = autoPlay;
    loop = true;
    if (autoPlay) {
      autoScrollHandler.postDelayed(autoScrollTask, scrollInterval);
    }
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // With 5 views max is 4: selecting index 0 stores 3 and selecting 4 stores 1, the real pages
    // they stand for; the dot index is one less, so page 1 lights dot 0.
    int max = imageViews.size() - 1;
    currentPosition = position;
    int index = position;
    // In loop mode the first and last pages are copies; map them to the real pages
    if (loop) {
      if (position == 0) {
        currentPosition = max - 1;
      } else if (position == max) {
        currentPosition = 1;
      }
      index = currentPosition - 1;
    }
    updateIndicator(index);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
      dragging = true;
      // Returning here leaves dragging true until the pager settles or starts settling.
      return;
    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
      if (scrollLockPager != null) {
        scrollLockPager.setScrollable(true);
      }
      lastScrollTime = System.currentTimeMillis();
      // Once a swipe settles, jumps without animation to currentPosition, moving off an end page
      // onto the real page it maps to.
      viewPager.setCurrentItem(currentPosition, false);
    }
    dragging = false;
  }

  private class ImagePagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup group, int position, Object object) {
      group.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup group, int position) {
      // Adds the list's own ImageView instance rather than a new one, so recreating a page re-adds
      // the same view that destroyItem removed.
      final ImageView imageView = imageViews.get(position);
      if (clickListener != null) {
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Reports the current page, not the position the view was created for. Loop mode
            // subtracts 1, since view 1 is the first real page there.
            clickListener.onImageClick(images.get(loop ? currentPosition - 1 : currentPosition), currentPosition, v);
          }
        });
      }
      group.addView(imageView);
      return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page instead of
      // keeping existing ones.
      return POSITION_NONE;
    }
  }

  /**
   * Resets every dot to the unselected shape, then marks the one at index when it is below the dot
   * count.
   */
  private void updateIndicator(int index) {
    for (int i = 0; i < indicators.length; i++) {
      indicators[i].setBackgroundResource(R.drawable.pdate_round_1);
    }
    if (indicators.length > index) {
      indicators[index].setBackgroundResource(R.drawable.pdate_round_2);
    }
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  public BaseViewPager getViewPager() {
    return viewPager;
  }

  public List<FindImage> getImages() {
    return images;
  }

  public void hideContent() {
    contentLayout.setVisibility(View.GONE);
  }

  public boolean isLoop() {
    return loop;
  }

  public boolean isAutoPlaying() {
    return autoPlaying;
  }

  public void notifyPagerChanged() {
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Makes the root view fill its parent's height, then rebuilds the pages; getView() is null
   * before onCreateView or after the view is destroyed.
   */
  public void refreshLayout() {
    getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    notifyPagerChanged();
  }

}
