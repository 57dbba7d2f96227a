/*
 * Lets the user publish an anonymous post as either typed text or a voice clip of up to about a
 * minute. The text and voice modes share one panel area, and the mode switchers use recordSeconds
 * and the editor contents to decide whether to ask before discarding input. For voice, a
 * permission grant starts the MP3 recorder and a one-second Timer, and the Handler updates the
 * clock on the UI thread. Publishing goes one of two ways: text is posted directly, while voice is
 * uploaded first and the server's returned value is then posted. A single loading dialog spans
 * both requests.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.Udata;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PublicMusicPlayer;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.view.RoundProgressBar;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Anonymous publish screen; the layout is inflated and the fields below are bound by the xUtils
 * annotations, so they are only usable after super.onCreate.
 */
@ContentView(R.layout.activity_public_fxzq)
public class Public_FXZQ_Activity extends BaseActivity {

    @ViewInject(R.id.ed_fxzq)
    private EmojiconEditText contentEdit;

    @ViewInject(R.id.iv_fanhui)
    private ImageView backButton4;

    @ViewInject(R.id.iv_tijiao)
    private ImageView submitButton;

    @ViewInject(R.id.tv_tip)
    private TextView tipText;

    @ViewInject(R.id.tv_time)
    private TextView timeText;

    @ViewInject(R.id.iv_luzhi)
    private ImageView recordButton;

    @ViewInject(R.id.iv_jianpan)
    private ImageView keyboardButton;

    @ViewInject(R.id.iv_yuyin)
    private ImageView voiceButton;

    @ViewInject(R.id.cpb)
    private RoundProgressBar progressBar;

    @ViewInject(R.id.ll_voice)
    private LinearLayout voiceLayout;

    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojiconsContainer;

    /**
     * Created only while a recording is running, so a non-null timer is the test used elsewhere
     * for "recording in progress".
     */
    Timer recordTimer;
    /**
     * Raised once per second by the timer thread. It also serves as the "voice data exists" flag
     * and is sent as voice_time when a clip is published.
     */
    int recordSeconds = 0;

    /**
     * Opened by uploadVoice and closed only by a failed upload or by publish's callback, so it
     * stays visible across both requests.
     */
    Dialog loadingDialog;

    /**
     * The same file is used for every recording. A new recording deletes it first, and a
     * successful upload deletes it afterwards.
     */
    String recordPath = Environment.getExternalStorageDirectory() + "/publicpk.mp3";

    private MP3Recorder recorder = new MP3Recorder();

    /**
     * Runs on the main thread so the timer's background ticks can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Below 60 the clock and ring advance. On the tick where recordSeconds reaches
                    // 60 the clock shows the final time and recording stops, which caps a clip at
                    // 60 seconds.
                    if (recordSeconds<60){
                        timeText.setText(formatDuration(recordSeconds));
                        progressBar.setProgress(recordSeconds);
                    }else {
                        timeText.setText(formatDuration(recordSeconds));
                        stopRecording();
                    }
                    break;
                // Resets the recording panel to its idle state when a message with what 2 arrives.
                case 2:
                    resetRecording();
                    break;
            }
        }
    };
    /**
     * Keeps a second upload attempt from stacking another loading dialog on the first.
     */
    boolean dialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("匿名发布");
        rightText1.setVisibility(View.VISIBLE);
        rightText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text wins only if the editor is visible and non-empty. Otherwise a voice clip is
                // used if the panel is visible and something was recorded.
                String content = "";
                if (contentEdit.isShown() && contentEdit.getText().toString().length()>0){

                    content = contentEdit.getText().toString();
                    publish(true,content);
                }else if (voiceLayout.isShown() && recordSeconds>0){
                    // A running timer means recording is still live. It must reach 5 seconds and
                    // is stopped before upload; for example, a tap at 3 seconds only shows a
                    // toast.
                    if (recordTimer != null) {
                        if (recordSeconds < 5) {
                            AppUtils.showToast(Public_FXZQ_Activity.this, "录制时间不能低于5秒钟哟！");
                            return;
                        }
                        stopRecording();
                    }
                    uploadVoice(recordPath);
                }else{
                    AppUtils.showToast(Public_FXZQ_Activity.this,"请添加发布内容");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDiscard();
            }
        });
        // Runs once after the first layout, removing itself first. It sizes the voice panel to the
        // keyboard height, keeps it invisible and starts in text mode.
        voiceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                voiceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int keyboardHeight = Type.ScreenUtils.getKeyboardHeight(Public_FXZQ_Activity.this);
                Type.ScreenUtils.hideKeyboard(contentEdit);
                voiceLayout.getLayoutParams().height = keyboardHeight;
                voiceLayout.setVisibility(View.INVISIBLE);
                setEmojiconsHeight(Type.ScreenUtils.getEmotionPanelHeight(Public_FXZQ_Activity.this));
                //默认文字
                switchToTextMode();
            }
        });
        progressBar.setCricleProgressColor(0xFFF29D4B);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder and player may not have been started, so failures here are ignored.
        try {
            stopRecording();
            PublicMusicPlayer.release();
        }catch (Exception e){}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not go through super; confirmDiscard decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Type.ScreenUtils.hideKeyboard(contentEdit);
        try {
            PublicMusicPlayer.pause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Weight is zeroed so the fixed height applies instead of a share of the remaining space.
     */
    private void setEmojiconsHeight(int i) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        layoutParams.height = i;
        layoutParams.weight = 0;
    }

    @Event(R.id.iv_luzhi)
    private void onLuzhiClick(View view){
        // The tip label doubles as the panel's state: idle, recording, or a finished clip ready
        // for playback.
        switch (tipText.getText().toString()) {
            case "点击录制":
                // Request code 37 leads to onPermissionGranted, which actually starts recording.
                checkAndRequest(MatchState.audioPermissions, 37);
                break;
            case "点击停止":
                // Recordings shorter than 5 seconds cannot be stopped. The user must keep
                // recording.
                if (recordSeconds < 5) {
                    AppUtils.showToast(Public_FXZQ_Activity.this, "录制时间不能低于5秒钟哟！");
                } else {
                    stopRecording();
                }
                break;
            case "点击暂停":
            case "点击试听":
            case "点击播放":
                // The same call is used for the pause, preview and play labels, with recordButton
                // passed so the player can reflect its state.
                PublicMusicPlayer.play(recordPath, recordButton);
                break;
        }
    }

    //重置
    @Event(R.id.iv_fanhui)
    private void onResetClick(View view){
        resetRecording();
    }

    //上传录音
    @Event(R.id.iv_tijiao)
    private void onUploadVoiceClick(View view){
        // Playback is released before the file is read for upload.
        PublicMusicPlayer.release();
        uploadVoice(recordPath);
    }

    //切换语音模式
    @Event(R.id.iv_yuyin)
    private void onVoiceModeClick(View view){
        // Typed text is cleared by voice mode, so the switch waits for the dialog callback to
        // report index 2.
        if (contentEdit.getText().toString().length() > 0) {
            new DialogHelper(this).showTwoButtonDialog(2, "", "否", "是", null, "是否放弃文本数据？", new DialogHelper.IndexCallback() {
                @Override
                public void onSelect(int index) {
                    if (index == 2) {
                        switchToVoiceMode();
                    }
                }
            });
        } else {
            switchToVoiceMode();
        }
    }

    //切换文本模式
    @Event(R.id.iv_jianpan)
    private void onKeyboardClick(View view){
        // A non-zero count means a clip or an in-progress recording would be lost.
        if(recordSeconds != 0){
            new DialogHelper(this).showTwoButtonDialog(2, "", "否", "是", null, "是否放弃语音数据？", new DialogHelper.IndexCallback() {
                @Override
                public void onSelect(int index) {
                    if (index == 2) {
                        switchToTextMode();
                    }
                }
            });
        }else {
            switchToTextMode();
        }
    }


    /**
     * Restores the idle panel. Any existing file is left on disk until the next recording deletes
     * it.
     */
    private void resetRecording() {
        PublicMusicPlayer.release();
        tipText.setText("点击录制");
        ImageLoader.getInstance().displayImage("drawable://2131558635", recordButton);
        recordSeconds = 0;
        timeText.setText(formatDuration(recordSeconds));
        progressBar.setProgress(0);
        backButton4.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Leaves recordSeconds untouched so the clip's length can still be sent as voice_time. Shows
     * the reset and submit buttons and switches the label to preview.
     */
    private void stopRecording() {
        try {
            backButton4.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2131558637", recordButton);
            tipText.setText("点击试听");
            recorder.stop();
            if (recordTimer != null) {
                recordTimer.cancel();
                recordTimer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the user code and the file. On success the returned data is parsed, the local file is
     * deleted and publish(false, ...) is called, which leaves the loading dialog open until that
     * second request finishes.
     */
    private void uploadVoice(String voicePath) {
        if(!dialogShown){
            loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
            dialogShown = true;
        }
        RequestParams params = new RequestParams();
        final File file = new File(voicePath);
        params.put("ucode", getUserCode());
        try {
            // Reached when the recording file cannot be opened. The dialog is closed and the flag
            // cleared so a later retry can show it again.
            params.put("voice", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                loadingDialog.dismiss();
            } catch (Exception e1) {
            }
            dialogShown = false;
            AppUtils.showToast(Public_FXZQ_Activity.this,"语音上传失败，请稍后再试！");
            return;
        }
        //上传录音
        new ApiRequest(
                this,
                "http://api.service.example/voice_add",
                params,
                false,
                null,
                null,
                true,
                true,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        switch (msg.what){
                            case 0:
                                Bundle data = msg.getData();
                                // The returned data string is parsed as Udata, and its getData()
                                // value becomes the voice content posted to the publish endpoint.
                                Udata publicDataForFxzq = new Gson().fromJson((String)data.get("data"), Udata.class);
                                file.delete();
                                publish(false,publicDataForFxzq.getData());
                                break;
                            default:
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                }
                                dialogShown = false;
                                // Any non-zero result ends the attempt here. The file is kept, so
                                // the user can retry.
                                AppUtils.showToast(Public_FXZQ_Activity.this,"语音上传失败，请稍后再试！");
                                break;
                        }
                    }
                }
        );
    }


    /**
     * A live recording is stopped and then reset. The count is zeroed in every case so a finished
     * clip also counts as discarded.
     */
    private void switchToTextMode() {
        keyboardButton.setImageResource(R.mipmap.fabu_icon_jianpan_pre);
        voiceButton.setImageResource(R.mipmap.fabu_icon_yuyin);
        if (recordTimer != null) {
            stopRecording();
            resetRecording();
        }
        recordSeconds = 0;
        //切换语音到文本
        contentEdit.setEnabled(true);
        contentEdit.setHint("此刻你想说些什么......200字内");
        contentEdit.setHintTextColor(Color.parseColor("#999999"));
        // The panel is hidden rather than removed, so the keyboard can take its place without
        // resizing the layout.
        voiceLayout.setVisibility(View.INVISIBLE);

        Type.ScreenUtils.showKeyboard(contentEdit);
    }

    private void confirmDiscard(){
        String content = contentEdit.getText().toString();
        // Asks only if there is text or a recorded duration. An empty screen exits at once.
        if ((content != null && content.length()>0) || recordSeconds != 0){
            new DialogHelper(Public_FXZQ_Activity.this).showTwoButtonDialog(2,
                    "",
                    "否",
                    "是",
                    null,
                    "是否放弃本次编辑？",
                    new DialogHelper.IndexCallback() {
                        @Override
                        public void onSelect(int which) {
                            if (which == 2){
                                exitWithAnimation();
                            }
                        }
                    });
        }else{
            exitWithAnimation();
        }
    }

    /**
     * Clears and disables the editor, then gives the voice panel the keyboard's height so it
     * occupies the same area once the keyboard is hidden.
     */
    private void switchToVoiceMode() {
        keyboardButton.setImageResource(R.mipmap.fabu_icon_jianpan);
        voiceButton.setImageResource(R.mipmap.fabu_icon_yuyin_pre);
        //切换文本到语音
        contentEdit.setText("");
        contentEdit.setEnabled(false);
        contentEdit.setHint("录制你此刻想说的话......");
        contentEdit.setHintTextColor(Color.parseColor("#999999"));

        final int keyboardHeight = Type.ScreenUtils.getKeyboardHeight(this);
        //隐藏键盘
        Type.ScreenUtils.hideKeyboard(contentEdit);
        voiceLayout.getLayoutParams().height = keyboardHeight;
        voiceLayout.setVisibility(View.VISIBLE);
        setEmojiconsHeight(Type.ScreenUtils.getEmotionPanelHeight(this));
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Matches the code requested in onLuzhiClick. The first tick fires one second after start,
        // then every second.
        if(requestCode == 37){
            timeText.setText("00:00");
            recordTimer = new Timer();
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    recordSeconds++;
                    handler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
            File file = new File(recordPath);
            // Deleting the old clip makes sure the new recording does not reuse an earlier file.
            if (file.exists()) {
                file.delete();
            }
            recorder.setFile(file);
            try {
                recorder.start();
                ImageLoader.getInstance().displayImage("drawable://2131558636", recordButton);
                tipText.setText("点击停止");
            } catch (IOException e) {
                e.printStackTrace();
                recordTimer.cancel();
                recordTimer = null;
                recordSeconds = 0;
            }
        }
    }

    /**
     * For text, content is the typed string. For voice, it is the value returned by the upload,
     * posted with the duration; for example, a 12-second clip sends voice_time 12.
     */
    public void publish(boolean isText,String content){
        RequestParams params = new RequestParams();
        params.put("ucode",getUserCode());
        if(isText){
            params.put("text",content);
        }else{
            params.put("voice",content);
            params.put("voice_time",recordSeconds);
        }
        new ApiRequest(
                this,
                "http://api.service.example/addFx",
                params,
                false,
                null,
                null,
                true,
                true,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // The text path arrives here without uploadVoice having opened a dialog,
                        // so the dismiss is wrapped. Only a what of 0 closes the screen; any other
                        // result keeps the input.
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                        dialogShown = false;
                        if (msg.what == 0) {
                            exitWithAnimation();
                        }
                    }
                }
        );
    }
}
