package com.belbetro.moshengren.utils;

import android.content.Context;
import android.widget.ImageView;

import com.belbetro.moshengren.activity.Detial_Self_Activity;

/**
 * Banner pages for the tree-hole tab. The profile screen already builds its album banner the same
 * way, so this uses that method: an ImageView from R.layout.view_banner loaded through Universal
 * Image Loader, with a relative path taken as a path on the API host.
 */
public class BannerViewFactory {

    public static ImageView createBannerView(Context context, String url) {
        return Detial_Self_Activity.createBannerView(context, url);
    }
}
