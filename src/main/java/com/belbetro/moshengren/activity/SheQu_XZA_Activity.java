/*
 * Shows a screen for another app. Tapping the hint copies a fixed app name to the clipboard and
 * shows a toast asking the user to search an app store for it. After the first layout, the image
 * is resized once to a portrait ratio.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.ClipboardUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shequ_xza)
public class SheQu_XZA_Activity extends BaseActivity {
    @ViewInject(R.id.jianduixiang_img)
    private ImageView shareImage;
    @Event(value = R.id.copyTvHintTv, type = View.OnClickListener.class)
    private void onShareClick(View view) {
        ClipboardUtils.copyText("小真爱",this);
        AppUtils.showToast(this,"已复制‘小真爱’，请到应用市场搜索下载");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("小真爱");
        ViewTreeObserver vto = shareImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, because setting new layout params below
                // triggers another layout pass that would otherwise resize the image again.
                shareImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = shareImage.getWidth();
                // Height follows a 1080:1920 ratio from the measured width, and integer division
                // truncates. For example, a width of 540 px gives a height of 960 px.
                int height =width*1920/1080;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

                shareImage.setLayoutParams(lp);
            }
        });
    }
}
