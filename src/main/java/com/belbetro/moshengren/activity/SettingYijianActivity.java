/*
 * Feedback form in which the user types a message and may attach one picture, then submits both to
 * the feedback endpoint. Tapping the image asks for camera permissions with request code 20, and
 * onPermissionGranted opens the default image picker for that code. The chosen image's path comes
 * back as an event-bus event. It is stored in imageUrl, shown in the image view and sent as img on
 * submit. A successful reply with data shows a toast and closes the screen.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.TextHelper;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_setting_yijian)
public class SettingYijianActivity extends BaseActivity {

    @ViewInject(R.id.et_msg)
    private EditText msgEdit;

    @ViewInject(R.id.add_image)
    private ImageView addImage;

    /**
     * Holds the image path received from the picker event, relative to the service address; it
     * stays null when no image was picked.
     */
    String imageUrl;

    /**
     * 申请权限后选择图片
     */
    @Event(R.id.add_image)
    private void onPickImage(View v) {
        checkAndRequest(MatchState.cameraPermissions, 20);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Only request code 20, the one used by onPickImage, opens the picker.
        if (requestCode == 20)
            openImagePickerDefault();
    }

    /**
     * 提交意见反馈
     *
     */
    @Event(R.id.tv_submit)
    private void onSubmitClick(View view) {
        String content = msgEdit.getText().toString();
        // Empty content stops here with a toast, so an image cannot be sent on its own.
        if (BaseActivity.isEmpty(content)) {
            AppUtils.showToast(SettingYijianActivity.this, "内容不能为空");
            return;
        }
        submitFeedback(content, imageUrl);
    }

    /**
     * 发送意见反馈请求，成功后关闭页面
     */
    public void submitFeedback(String content, String img) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("content", content);
        params.add("img", img);
        // Marks the request body as repeatable so the HTTP client can send it again if it retries.
        params.setHttpEntityIsRepeatable(true);

        new ApiRequest(this, "https://api.service.example/feedback", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message message) {
                if (message.what == 0) {
                    String data = message.getData().getString("data");
                    LogUtils.logDebug("feedback", "获取用户基本信息data =" + data);
                    // The screen closes only when the reply has what 0 and non-empty data; in
                    // every other case it stays open without a message.
                    if (!TextHelper.isNullOrEmpty(data)) {
                        AppUtils.showToast(SettingYijianActivity.this, "提交成功");
                        exitWithAnimation();
                    }
                }
            }
        });
    }

    /**
     * 选择的图像回来
     *
     * @param avatar
     */
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String avatar) {
        this.imageUrl = avatar;
        // The received path is relative, so it is joined to the service address for display, while
        // the bare path is what gets submitted.
        ImageLoader.getInstance().displayImage("https://api.service.example/" + avatar, addImage, Application.getInstance().displayOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiTitle.setText("意见反馈");
        pickMode = 2;
    }
}
