/*
 * Shows a screen whose button copies a fixed search phrase to the clipboard and tells the user by
 * toast to look for it in an app store. onCreate sets the title and adds a one-shot layout
 * listener that stretches the image to the 1242 by 4124 proportions of its source.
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

@ContentView(R.layout.activity_home_jdx)
public class Home_JDX_Activity extends BaseActivity {

    @ViewInject(R.id.jianduixiang_img)
    private ImageView jianduixiang;

    @Event(value = R.id.btn_jianduixiang)
    private void onCopyClick(View view) {
        ClipboardUtils.copyToClipboard("捡对象", this);
        AppUtils.showToast(this, "已复制‘捡对象’，请到应用市场搜索下载");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("拯救单身");

        //按原图比例设置图片高度
        jianduixiang.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Removing the listener before resizing means setLayoutParams, which causes another
            // layout pass, does not run this again.
            @Override
            public void onGlobalLayout() {
                // 移除布局变化监听
                jianduixiang.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取图片宽度
                int width = jianduixiang.getWidth();
                // 原图宽度是1242，高度是4124
                int height = width * 4124 / 1242;
                // 设置ImageView的尺寸
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                // Integer math truncates: a 1080-pixel width gives 1080*4124/1242 = 3586 pixels of
                // height, and a zero width gives zero height.
                jianduixiang.setLayoutParams(params);
            }
        });
    }
}
