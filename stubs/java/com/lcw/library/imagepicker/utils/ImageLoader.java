// Stand-in for ImagePicker (com.lcw.library.imagepicker), written for this app: how the picker
// loads its thumbnails and previews (the app's GlideLoader implements it).
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
