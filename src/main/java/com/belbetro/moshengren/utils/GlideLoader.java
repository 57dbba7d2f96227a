/*
 * Lets the image picker library load thumbnails and previews through Glide, both in the same way
 * with a default placeholder. It also clears Glide's memory cache through the Application
 * instance.
 */
package com.belbetro.moshengren.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;

/**
 * 类或接口的功能描述
 *      glide   加载相关帮助类
 */

public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).placeholder(R.mipmap.icon_image_default).into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).placeholder(R.mipmap.icon_image_default).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(Application.getInstance()).clearMemory();
    }

}
