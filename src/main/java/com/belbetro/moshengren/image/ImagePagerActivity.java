/*
 * Shows image paths full screen, one ViewPager page each, reading the paths and the start page
 * from the Intent. The adapter builds a new ImageView for each page, completes its path with
 * toImageUrl, loads it through the shared ImageLoader with the Application's display options, and
 * removes it when the pager drops the page.
 */
package com.belbetro.moshengren.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.moshengren.Application;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen image viewer. Extras: image_urls (ArrayList of String: relative paths on the API
 * host or absolute http URLs) and image_index (the page to open first). A tap on an image closes
 * the screen.
 */
public class ImagePagerActivity extends Activity {

    ViewPager viewPager;
    ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra gives an empty list, so getCount returns 0 and the pager shows nothing
        // instead of failing on null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("image_index", 0);

        viewPager = new ViewPager(this);
        // View state saving is keyed by view id, and a pager built in code has none until one is
        // set.
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new ImagePagerAdapter());
        setContentView(viewPager);
        // Runs after setAdapter so the page exists; ViewPager clamps the index, so 5 with three
        // urls opens page 2.
        viewPager.setCurrentItem(index);
    }

    /**
     * Relative paths get the API host; absolute URLs are kept.
     */
    static String toImageUrl(String url) {
        // The "http" prefix also matches "https"; "upload/a.jpg" has no such prefix and gets the
        // host put in front.
        if (url.startsWith("http")) {
            return url;
        }
        return "https://api.app.example/" + url;
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(toImageUrl(urls.get(position)), imageView, Application.getInstance().imageOptions);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
