/*
 * Shows a screen with a background image loaded through Glide, a button that opens this app's
 * store page, and a button that starts an image pick. The pick goes through permissions:
 * onShareClick asks BaseActivity's checkAndRequest for camera permissions under code 16. The grant
 * callback for that code then opens the default image picker. onCreate also adds a one-shot layout
 * listener that gives the image a 1080 by 1920 aspect once its width is known.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.MatchState;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview_haoping)
public class Home_HaoPingActivity extends BaseActivity {

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    @Override
    public void onPermissionGranted(int permissionCode) {
        super.onPermissionGranted(permissionCode);
        switch (permissionCode) {
            // Code 16 is the request code onShareClick passes, so only that grant opens the
            // picker; other codes get only the base handling.
            case 16:
                openImagePickerDefault();
                break;
        }
    }

    @Event(value = R.id.btn_share)
    private void onShareClick(View view) {
        checkAndRequest(MatchState.cameraPermissions, 16);
    }

    @Event(value = R.id.btn_market)
    private void onMarketClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme URI carries this app's own package name, and the chooser lets the
            // user pick which store handles it.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
        } catch (Exception e) {
            // Reached when starting the chooser throws, so the tap ends in a toast instead of a
            // crash.
            AppUtils.showToast(this, "您手机中暂无我们能够识别应用市场，请手动去设置");
            e.getStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText(R.string.app_name);
        // pickMode is inherited from BaseActivity and is set in onCreate, before the share button
        // can lead to openImagePickerDefault.
        pickMode = 3;
        // This replaces the app-name title set two lines above, so this text is what shows.
        emojiTitle.setText("好评截图");
        Glide.with(this).load(HttpHelper2.serverUrl("https://api.appserver.example/bg/praise.png")).into(iv_bg);
        //按原图比例设置图片高度
        iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself first, so the resize runs once even though
            // setLayoutParams starts another layout pass.
            @Override
            public void onGlobalLayout() {
                // 移除布局变化监听
                iv_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取图片宽度
                int width = iv_bg.getWidth();
                // 设置ImageView的尺寸
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width*1920/1080);
                // Multiplying before dividing keeps integer precision; a 720-pixel width gives
                // 720*1920/1080 = 1280 pixels of height.
                iv_bg.setLayoutParams(params);
            }
        });
    }

}
