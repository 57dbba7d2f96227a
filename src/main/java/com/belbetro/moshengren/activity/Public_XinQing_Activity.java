/*
 * Composes a mood post from text, up to three images, an optional voice clip and an anonymity
 * flag, then sends it. Picked images and a recorded clip arrive through EventBus subscribers, and
 * the images land in the static imgs list that photoadapter shows. On publish, fabu either calls
 * aliquan or goes straight to postAlbum. aliquan uploads imgs one file per request and builds the
 * comma-joined imgStr. postAlbum sends the text, imgStr, hideFlag and any voice fields. flag,
 * imgs, uploaded and imgStr together hold the state of one publish run, and they are restored
 * together when a step fails.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.FileGridAdapter;
import com.belbetro.moshengren.entity.Public_Voice;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.TextHelper;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_public_xinqing)
public class Public_XinQing_Activity extends BaseActivity {

    @ViewInject(R.id.rl_xinqing_bg)
    private LinearLayout rl_xinqing_bg;
    @ViewInject(R.id.ed_xinqing)
    private EmojiconEditText ed_xinqing;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.zh_gallery)
    private GridView zh_gallery;
    @ViewInject(R.id.iv_tupian)
    private ImageView iv_tupian;
    @ViewInject(R.id.iv_yuyin)
    private ImageView iv_yuyin;
    @ViewInject(R.id.cb_niming)
    private CheckBox cb_niming;
    @ViewInject(R.id.ll_voice_public)
    private LinearLayout ll_voice;
    @ViewInject(R.id.tv_mtime)
    private TextView tv_mtime;
    @ViewInject(R.id.iv_play)
    private ImageView iv_play;
    @ViewInject(R.id.iv_donghua)
    private ImageView iv_donghua;

    @ViewInject(R.id.home_bottom)
    public View home_bottom;

    Dialog progressDialog;
    /**
     * Because imgs is static, every instance of this screen shares the same selection until
     * onDestroy swaps in a fresh list.
     */
    static ArrayList<File> imgs = new ArrayList<>();

    /**
     * Holds the comma-joined server names of the uploaded images and is sent as the img field of
     * the post. It is null or empty until the first upload of a run returns.
     */
    String imgStr;
    /**
     * Holds the files already sent in the current run. On failure they are put back at the front
     * of imgs, so the original order is kept for the retry.
     */
    ArrayList<File> uploaded = new ArrayList<>();
    boolean flag = false;
    FileGridAdapter photoadapter;
    Public_Voice data;

    @Subscriber(tag = "TAG_SHUDONG_FABU")
    private void imgdata(ArrayList<File> imgs2) {
        imgs.addAll(imgs2);
        photoadapter.setFiles(imgs);
    }

    @Subscriber(tag = "TAG_TYPE_FABUTIZHIYUYIN")
    private void voicedata(Public_Voice data) {
        this.data = data;
        ll_voice.setVisibility(LinearLayout.VISIBLE);
        String second = TextHelper.trimNull(data.getVoice_second());
        formatDuration(second);
        tv_mtime.setText(second + "\"");
    }

    @Subscriber(tag = "TAG_ZH_SHUAXIN")
    private void xuanze(int i) {
        imgs.remove(i);
        photoadapter.setFiles(imgs);
    }

    @Event(R.id.img)
    private void fanhui(View view) {
        exitOrNot();
    }

    /**
     * 点击匿名框
     *
     * @param view
     */
    @Event(R.id.rl_niming)
    private void niming(View view) {
        // Changing the box fires the listener set in onCreate, which keeps hideFlag in step with
        // it.
        if (cb_niming.isChecked()) {
            cb_niming.setChecked(false);
        } else {
            cb_niming.setChecked(true);
        }
    }

    /**
     * 添加图片
     *
     * @param view
     */
    @Event(R.id.iv_tupian)
    private void tupian(View view) {
        checkAndRequest(MatchState.cameraPermissions, 18);
    }

    /**
     * 开始播放语音
     *
     * @param view
     */
    @Event(R.id.iv_play)
    private void startVoice(View view) {
        // The stored voice path is relative, so the server base is prefixed to it before playback.
        String voice = "https://api.app.example/" + data.getVoice();
        AudioPlayer.play(this, voice, iv_play, iv_donghua);
    }

    /**
     * 录音
     *
     * @param view
     */
    @Event(R.id.iv_yuyin)
    private void yuyin(View view) {

        navigateTo(Public_Voice_Activity.class);
    }

    /**
     * 删除录音
     *
     * @param view
     */
    @Event(R.id.iv_deletevoice)
    private void deletevoice(View view) {

        // Once data is cleared, postAlbum sends no voice fields.
        data = null;
        AudioPlayer.pause();
        ll_voice.setVisibility(LinearLayout.GONE);
    }

    /**
     * 发表
     *
     * @param view
     */
    @Event(R.id.img_fabu)
    private void fabu(View view) {
        String string = ed_xinqing.getText().toString();
        // flag keeps repeated taps from starting another run while one is in progress. It is
        // cleared again when an upload or the post fails.
        if (!flag) {
            flag = true;
            progressDialog = DialogHelper.showLoadingDialog(Public_XinQing_Activity.this, null, false);
        } else {
            return;
        }
        // With images chosen, the post waits until every upload is done. With none, it is sent at
        // once.
        if (imgs.size() > 0) {
            aliquan(string);
        } else {
            postAlbum(string);
        }

    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String s2 = ed_xinqing.getText().toString();
            // Shows the running length against 500; for example, 42 characters displays "42/500".
            tv_num.setText(s2.length() + "/500");
        }
    };

    /**
     * 逐张上传图片，全部上传后发布
     *
     * @param string
     */
    private void aliquan(final String string) {
        LogUtils.logDebug("album_add", "imgs1 =" + imgs.size());
        RequestParams params = new RequestParams();
        // Each call uploads the head of imgs, and the callback moves that file to uploaded before
        // the next call.
        File file = imgs.get(0);
        try {
            params.put("ucode", getUserCode());
            params.put("type", "shudong");
            params.put("img", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppUtils.showToast(this, "图片文件异常，请重新选择后再试");
            flag = false;
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            // Restores the run state the same way as a failed upload, so the next tap starts from
            // the first image again.
            imgs.addAll(0, uploaded);
            uploaded.clear();
            imgStr = "";
            return;
        }
        new ApiRequest(Public_XinQing_Activity.this, "http://api.app.example/album_add", params, false, null, null, true, false, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String rmsg = data.getString("data");
                    Gson gson = new Gson();
                    // Spaces are stripped and the reply is parsed as a JSON list of strings, of
                    // which only the first entry is kept. Two uploads answered with ["a.jpg"] and
                    // ["b.jpg"] leave imgStr as "a.jpg,b.jpg".
                    String noblankStr = rmsg.replace(" ", "");
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    @SuppressWarnings("unchecked")
                    ArrayList<String> imageList = gson.fromJson(noblankStr, type);
                    if (imageList != null && !imageList.isEmpty()) {
                        if (imgStr != null && !imgStr.equals("")) {
                            imgStr = imgStr + "," + imageList.get(0);
                        } else {
                            imgStr = imageList.get(0);
                        }
                    }
                    // Moves the uploaded head into uploaded and recurses while more than one file
                    // remains. The last upload leads straight to postAlbum, so three files give
                    // three upload requests and then one post.
                    if (imgs != null && imgs.size() > 1) {
                        uploaded.add(imgs.remove(0));
                        aliquan(string);
                        LogUtils.logDebug("album_add", "imgs2 =" + imgs.size());
                    } else {
                        uploaded.add(imgs.remove(0));
                        LogUtils.logDebug("album_add", "images =" + imgStr);
                        postAlbum(string);
                    }

                } else {
                    // A failed upload clears flag and imgStr and puts the uploaded files back so
                    // the next tap starts a fresh run.
                    // dismiss is guarded because the dialog may be null or already gone.
                    flag = false;
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    imgs.addAll(0, uploaded);
                    uploaded.clear();
                    imgStr = "";
                    AppUtils.showToast(Public_XinQing_Activity.this, "上传图片失败，请稍后再试！");
                }
            }
        });
    }

    /**
     * Sends the post, adding voice and voice_time only while a clip is attached. On success it
     * broadcasts the publish event and closes the screen. On failure it resets flag, imgs,
     * uploaded and imgStr, so the next tap uploads every image again.
     */
    public void postAlbum(final String title) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("title", title);
        params.add("img", imgStr);
        params.add("hide", hideFlag);
        if (data != null) {
            params.add("voice", data.getVoice()); // 语音路径
            params.add("voice_time", data.getVoice_second()); // 语音长度
        }
        params.setHttpEntityIsRepeatable(true);

        new ApiRequest(Public_XinQing_Activity.this, "http://api.app.example/article_add", params, false, null, null, true, false, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                // The dialog is dismissed on every reply, before the result code is checked.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String rmsg = data.getString("data");
                    LogUtils.logDebug("article_add", "获取用户基本信息data =" + rmsg);
                    // Only a non-empty reply counts as success. An empty one leaves the screen
                    // open and flag still set.
                    if (!TextHelper.isNullOrEmpty(rmsg)) {
                        EventBus.getDefault().post("suc", "TAG_XINGQING_FABUCHENGGONG");//发表成功
                        AppUtils.showToast(Public_XinQing_Activity.this, "发布成功");
                        exitWithAnimation();
                    }

                } else {
                    flag = false;
                    imgs.addAll(0, uploaded);
                    uploaded.clear();
                    imgStr = null;
                }
            }
        });


    }

    /**
     * Holds "1" while the anonymity box is checked and "0" otherwise, and is sent as the hide
     * field.
     */
    String hideFlag = "0";// 是否匿名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();
        super.pickMode = 4;
        dibudaohang(home_bottom);
        ed_xinqing.addTextChangedListener(watcher);
        // The listener removes itself, so this sizing runs once, after the views have real widths.
        rl_xinqing_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rl_xinqing_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Makes the background square at its own width (the 16f/16f ratio is 1). Its top
                // padding is the status bar height, falling back to 60 px when the system value is
                // missing.
                int height = rl_xinqing_bg.getWidth();

                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                if (statusBarHeight < 1) {
                    statusBarHeight = 60;
                }
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(height, (int) (height * (16f / 16f)));
                rl_xinqing_bg.setPadding(0, statusBarHeight, 0, 0);
                rl_xinqing_bg.setLayoutParams(rp);
                int height2 = zh_gallery.getWidth();
                // Each grid cell is given a third of the grid width.
                int w = height2 / 3;
                photoadapter = new FileGridAdapter(Public_XinQing_Activity.this, imgs, w);
                zh_gallery.setAdapter(photoadapter);
            }
        });
        // 是否匿名
        cb_niming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideFlag = isChecked ? "1" : "0";
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static list so the next opening of this screen starts empty.
        imgs = new ArrayList<File>();
        photoadapter.setFiles(imgs);
        AudioPlayer.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOrNot();
            // Returning false after exitOrNot stops the back key from closing the screen directly.
            // The screen closes only through exitWithAnimation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitOrNot() {
        String s = ed_xinqing.getText().toString();
        if (s != null && s.length() > 0) {
            DialogHelper money_dialog_helper = new DialogHelper(Public_XinQing_Activity.this);

            money_dialog_helper.showTwoButtonDialog(2, "", "否", "是", null, "是否放弃本次编辑？",
                    new DialogHelper.IndexCallback() {
                        @Override
                        public void onSelect(int index) {
                            // Only index 2 leaves the screen; any other choice keeps the edit
                            // open.
                            if (index == 2) {
                                exitWithAnimation();
                            }
                        }

                    });

        } else {
            exitWithAnimation();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.stop();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 18:
                // Caps the selection at three images; for example, with one already chosen the
                // picker is asked for two more.
                if (imgs.size() == 3) {
                    AppUtils.showToast(this, "图片已达上限");
                } else {
                    openImagePicker(3 - imgs.size());
                }
                break;
            default:
                break;
        }
    }

}
