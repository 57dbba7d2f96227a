/*
 * Collects a report against another user and posts it to the report endpoint. Checked reason boxes
 * fill the type list, and uploaded picture paths, arriving as events, fill img. Each picture also
 * gets a thumbnail that a long press can remove through ImageLongClick and DeleteConfirm.
 * Thumbnail sizes are computed once the layout is first measured, and submitting validates, sends,
 * and closes the screen on success.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report)
public class Detial_Report_Activity extends BaseActivity {
    /**
     * Read from the "data" extra in onCreate. It stays null when the extra is absent.
     */
    String targetUid;


    @ViewInject(R.id.et_content)
    private EditText mJubao;


    /**
     * Reason labels currently checked, added and removed by changeListener using each box's
     * trimmed text.
     */
    List<String> type = new ArrayList<>();
    /**
     * Paths of attached pictures, shared with DeleteConfirm, which removes entries from it.
     */
    List<String> img = new ArrayList<>();

    @ViewInject(R.id.ll_jitu)
    LinearLayout ll_jitu;
    @ViewInject(R.id.ll_jituwocao)
    private LinearLayout ll_jituwocao;
    @ViewInject(R.id.iv_add)
    ImageView iv_add;
    /**
     * Null until the first layout pass sets it in onCreate's listener.
     */
    LinearLayout.LayoutParams layoutParams;
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String trim = buttonView.getText().toString().trim();
            //选中状态改变时被触发
            if (isChecked) {
                type.add(trim);
            } else {
                if (type.contains(trim)) {
                    type.remove(trim);

                }
            }
        }
    };

    /**
     * Each uploaded picture is recorded, and the add button hides once three are attached. Paths
     * not starting with "http" are prefixed with the server host; full URLs load as given.
     */
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void jubao(String string) {
        img.add(string);
        LogUtils.logDebug("lujing", "imgs=" + img.toString());
        if (img.size() >= 3) {
            iv_add.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_imageview, null);
        imageView.setLayoutParams(layoutParams);
        if (!string.startsWith("http")) {
            ImageLoader.getInstance().displayImage("https://api.server.example/" + string, imageView, Application.getInstance().displayOptions);
        } else {
            ImageLoader.getInstance().displayImage(string, imageView, Application.getInstance().displayOptions);
        }
        // The long-press handler keeps this exact path and view, so deleting removes the matching
        // entry and thumbnail.
        imageView.setOnLongClickListener(new ImageLongClick(this,string,imageView));

        ll_jitu.addView(imageView);
    }


    @Event(R.id.iv_add)
    private void tianjia(View view) {
        // Request code 15 opens the default picker once granted.
        checkAndRequest(MatchState.cameraPermissions, 15);
    }


    @Event(R.id.btn_ensure)
    private void baocun(View view) {
        SUBMIT();
    }

    /**
     * Needs at least one reason and a non-empty description, checked in that order. The reason and
     * image lists are sent as their toString() passed through TextHelper.stripBrackets, and "img"
     * is left out when there are no pictures.
     */
    private void SUBMIT() {
        if (type.size() == 0) {
            AppUtils.showToast(this, "请选择举报理由");
        } else {
            String requires = mJubao.getText().toString().trim();
            if (requires.length() == 0) {
                AppUtils.showToast(this, "请填写补充说明");
            } else {
                RequestParams requestParams = new RequestParams();
                requestParams.put("to_uid", targetUid);
                requestParams.put("ucode", getUserCode());
                requestParams.put("type", TextHelper.stripBrackets(type.toString()));
                if (img != null && img.size() > 0) {
                    requestParams.put("img", TextHelper.stripBrackets(img.toString()));
                }
                if (requires != null && !requires.equals("")) {
                    requestParams.put("content", requires);
                }
                Dialog loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
                new ApiRequest(Detial_Report_Activity.this, "https://api.server.example/report", requestParams, false, null, null, true, false,
                        new ApiRequest.ResultCallback() {
                            @Override
                            public void onResult(Message msg) {
                                // The loading dialog closes on any result, but the screen only
                                // closes and confirms on msg.what 0.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (msg.what == 0) {
                                    AppUtils.showToast(Detial_Report_Activity.this, "举报成功");
                                    exitWithAnimation();
                                }
                            }
                        });
            }
        }
    }


    /**
     * Only request code 15 is acted on here; other codes only reach the superclass.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 15:
                openImagePickerDefault();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickMode = 2;
        emojiTitle.setText("举报");
        if (getIntent().hasExtra("data"))
            targetUid=(String) getIntent().getSerializableExtra("data");
        // The listener removes itself on its first call, so sizing runs once with the measured
        // width.
        ll_jituwocao.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ll_jituwocao.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
                ll_jituwocao.setGravity(Gravity.CENTER_VERTICAL);
                // 每行三张方形图片
                int jishi = ll_jituwocao.getWidth() / 3 - 40;
                layoutParams = new LinearLayout.LayoutParams(jishi, jishi);
                layoutParams.setMargins(10, 0, 10, 0);
                iv_add.setLayoutParams(layoutParams);
                iv_add.setImageResource(R.mipmap.add_pic);
                iv_add.setVisibility(View.VISIBLE);
                ll_jituwocao.setVisibility(View.GONE);
            }
        });
        ((CheckBox) findViewById(R.id.cb_1)).setOnCheckedChangeListener(changeListener);
        ((CheckBox) findViewById(R.id.cb_2)).setOnCheckedChangeListener(changeListener);
        ((CheckBox) findViewById(R.id.cb_3)).setOnCheckedChangeListener(changeListener);
        ((CheckBox) findViewById(R.id.cb_4)).setOnCheckedChangeListener(changeListener);
        ((CheckBox) findViewById(R.id.cb_5)).setOnCheckedChangeListener(changeListener);
        ((CheckBox) findViewById(R.id.cb_6)).setOnCheckedChangeListener(changeListener);
    }
}
