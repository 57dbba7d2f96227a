/*
 * Records a voice introduction of up to 60 seconds to an MP3 file, lets the user play it back,
 * uploads it and posts the result on the event bus. The text of tv_tip serves as the state:
 * onRecordClick maps it to record, stop or playback, and each step rewrites it. Recording starts
 * only in onPermissionGranted, where a one-second Timer counts mRecordSeconds and posts ticks to
 * handler on the main thread. Submitting uploads the file unless voiceUrl already holds a server
 * path; handler then posts a Public_Voice on "TAG_TYPE_FABUTIZHIYUYIN" and exits. The user's
 * existing voice can also be played through AudioPlayer.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.Public_Voice;
import com.belbetro.moshengren.entity.Udata;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PublicMusicPlayer;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加语音界面
 */

@ContentView(R.layout.activity_add_voice)
public class Add_Voice_Activity extends BaseActivity {

    /**
     * Header image, resized once in onCreate to a 2:1 box.
     */
    @ViewInject(R.id.iv_img)
    private ImageView iv_img;
    @ViewInject(R.id.rl_voice)
    private RelativeLayout rlayout;
    /**
     * Panel for the existing voice; onCloseClick hides it and shows rlayout instead.
     */
    @ViewInject(R.id.ll_voice_public)
    private LinearLayout r_layout;
    @ViewInject(R.id.tv_mtime)
    private TextView mtime;
    @ViewInject(R.id.iv_play)
    private ImageView playImg;
    @ViewInject(R.id.iv_donghua)
    private ImageView donghuaImg;

    /**
     * 重新录制
     **/
    @ViewInject(R.id.iv_fanhui)
    private ImageView iv_fanhui;
    /**
     * 提交录制
     **/
    @ViewInject(R.id.iv_tijiao)
    private ImageView iv_tijiao;

    /**
     * 提示（点击录制，点击停止，点击试听，点击播放，点击暂停）
     **/
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;
    /**
     * 录制的时间
     **/
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.iv_luzhi)
    private ImageView iv_luzhi;

    @ViewInject(R.id.cpb)
    private RoundProgressBar cpb;

    /**
     * Non-null only while recording; onDestroy uses that to decide whether the recorder still
     * needs stopping.
     */
    Timer timer;
    /**
     * Server path returned by the upload. It is "" after a reset or a new recording, and a
     * non-empty value lets submit skip uploading.
     */
    String voiceUrl;

    /**
     * Whole seconds recorded, incremented on the Timer thread and read by handler on the main
     * thread.
     */
    int mRecordSeconds = 0;
    /**
     * A single fixed file in external storage, deleted before each new recording and after a
     * successful upload.
     */
    String path = Environment.getExternalStorageDirectory() + "/publicpk.mp3";
    private MP3Recorder mRecorder = new MP3Recorder();

    /**
     * Runs on the main thread: what 0 is a timer tick, 2 a reset and 3 the final submit.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Ticks 1 to 59 update the clock and the ring. Tick 60 stops the recording,
                    // which caps a take at 60 seconds.
                    if (mRecordSeconds < 60) {
                        tv_time.setText(formatDuration(mRecordSeconds));
                        cpb.setProgress(mRecordSeconds);
                    } else {
                        tv_time.setText(formatDuration(mRecordSeconds));
                        stopRecording();//停止录制
                    }
                    break;
                case 2:
                    resetRecording();//重置录制

                    break;

                case 3:
                    /*提交录制的音频*/
                    Public_Voice bean = new Public_Voice();
                    bean.setVoice(voiceUrl);
                    bean.setVoice_second("" + mRecordSeconds);
                    // The duration is sent as a string, such as "37", together with the server
                    // path.
                    org.simple.eventbus.EventBus.getDefault().post(bean, "TAG_TYPE_FABUTIZHIYUYIN");
                    exitWithAnimation();
                    break;
            }
        }
    };


    @Subscriber(tag = "TAG_MUSIC_PLAY_PUSE_Public")
    private void onMusicPlayStateChanged(final int playState) {

        //根据播放状态更新提示文字
        LogUtils.logDebug("TAG_MUSIC_PLAY_PUSE_OTHER", "play=" + playState);
        // The text changes only while the tip is visible. States 0 and 1 show pause, 2 shows play
        // and 3 shows listen; other values leave the text alone.
        if (tv_tip.isShown()) {

            switch (playState) {

                case 0:
                case 1:
                    tv_tip.setText("点击暂停");
                    break;
                case 2:
                    tv_tip.setText("点击播放");
                    break;
                case 3:
                    tv_tip.setText("点击试听");
                    break;
            }
        }
    }

    /**
     * 重新录制
     **/
    @Event(R.id.iv_fanhui)
    private void onResetClick(View view) {

        resetRecording();
    }

    /**
     * 录制、停止或试听
     **/
    @Event(R.id.iv_luzhi)
    private void onRecordClick(View view) {

        // Unrecognised tip text leaves state at -1, and the click does nothing.
        int state = -1;
        String title = tv_tip.getText().toString();
        switch (title) {
            case "点击录制":
                state = 0;
                break;
            case "点击停止":
                state = 1;
                break;
            case "点击试听":
                state = 2;
                break;
            case "点击播放":
                state = 3;
                break;
            case "点击暂停":
                state = 4;
                break;
        }

        switch (state) {
            case 0:
                // Clearing voiceUrl forces the new take to be uploaded. Recording itself begins in
                // onPermissionGranted under request code 31.
                voiceUrl = "";
                checkAndRequest(MatchState.audioPermissions, 31);
                break;
            case 1:
                // Stopping needs at least 5 seconds: at 4, a toast shows and recording continues;
                // at 5 or more, it stops.
                if (mRecordSeconds >= 5) {
                    stopRecording();//停止录制
                } else {
                    AppUtils.showToast(this, "录制时间不能低于5秒钟哟！");
                }
                break;
            case 2:
            case 3:
            case 4:
                // All three playback labels go to PublicMusicPlayer.play; the tip text then
                // changes through onMusicPlayStateChanged.
                PublicMusicPlayer.play(path, iv_luzhi);
                break;
        }

    }

    /**
     * 提交录制
     **/
    @Event(R.id.iv_tijiao)
    private void onSubmitClick(View view) {

        PublicMusicPlayer.release();
        // An already uploaded take skips the upload and goes straight to the submit message.
        if (voiceUrl != null && !voiceUrl.equals("")) {
            handler.sendEmptyMessage(3);
        } else {
            uploadVoice(path);
        }

    }


    @Event(R.id.iv_play)
    private void onPlayClick(View view) {


        // Plays the voice saved on the user's profile, with its path appended to the server base
        // address.
        AudioPlayer.play(this,"https://api.appserver.example/"+getUserInfo().getVoice(),playImg,donghuaImg);

    }

    // 关闭语音
    @Event(R.id.rl_close)
    private void onCloseClick(View view) {

        AudioPlayer.pause();
        AudioPlayer.stop();

        r_layout.setVisibility(View.INVISIBLE);
        rlayout.setVisibility(View.VISIBLE);
    }


    /**
     * 重置录制
     **/
    private void resetRecording() {
        // Returns the screen to its start state: clears voiceUrl and playback, zeroes the count
        // and hides the retake and submit buttons.
        voiceUrl = "";
        PublicMusicPlayer.release();

        tv_tip.setText("点击录制");
        ImageLoader.getInstance().displayImage("drawable://2131558635", iv_luzhi);
        mRecordSeconds = 0;
        tv_time.setText(formatDuration(0));
        cpb.setProgress(0);

        iv_fanhui.setVisibility(View.GONE);
        iv_tijiao.setVisibility(View.GONE);
    }

    /**
     * 停止录制
     **/
    private void stopRecording() {


        try {


            // The screen switches to the review state before mRecorder.stop(), and any exception
            // from stopping is caught and ignored.
            iv_fanhui.setVisibility(View.VISIBLE);
            iv_tijiao.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage("drawable://2131558637", iv_luzhi);
            tv_tip.setText("点击试听");
            mRecorder.stop();

            if (timer != null) {
                timer.cancel();
                // Nulling the timer marks recording as over for onDestroy.
                timer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * loadingDialogShown and dialog2 keep a single loading dialog across upload attempts.
     */
    boolean loadingDialogShown = false;
    Dialog dialog2;

    private void uploadVoice(String url) {

        // The flag is cleared when an upload fails, so a retry shows the loading dialog again.
        if (!loadingDialogShown) {
            dialog2 = DialogHelper.showLoadingDialog(this, null, false);
            loadingDialogShown = true;
        }

        RequestParams params = new RequestParams();

        // params.put throws FileNotFoundException when the file is missing, for example on submit
        // before any recording, and that ends the attempt with a toast.
        final File file = new File(url);

        params.put("ucode", this.getUserCode());

        try {
            params.put("voice", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                dialog2.dismiss();
            } catch (Exception ex) {
            }
            loadingDialogShown = false;
            AppUtils.showToast(Add_Voice_Activity.this, "语音上传失败，请稍后再试！");
            return;
        }

        //开始网络请求

        new ApiRequest(Add_Voice_Activity.this, "https://api.appserver.example/voice_add",
                params, false, null, null, true, true,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // The dialog is dismissed before either branch runs.
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {

                        }

                        if (msg.what != 0) {
                            loadingDialogShown = false;
                            AppUtils.showToast(Add_Voice_Activity.this, "语音上传失败，请稍后再试！");
                        } else {
                            Bundle data = msg.getData();
                            // The response JSON under "data" is parsed as Udata, whose data field
                            // is the server path kept in voiceUrl. The local file is then deleted,
                            // and what 3 submits.
                            Udata udata = new Gson().fromJson((String) data.get("data"), Udata.class);
                            voiceUrl = udata.getData();
                            file.delete();
                            handler.sendEmptyMessage(3);
                        }
                    }
                });


    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 31:
                tv_time.setText("00:00");
                // The first tick comes after 1000 ms, then one every 1000 ms. The Timer thread
                // only increments and posts, leaving view changes to handler.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mRecordSeconds++;
                        handler.sendEmptyMessage(0);
                    }
                }, 1000, 1000);
                // The old take is removed so the recorder writes a fresh file.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                mRecorder.setFile(file);
                try {
                    mRecorder.start();
                    ImageLoader.getInstance().displayImage("drawable://2131558636", iv_luzhi);
                    tv_tip.setText("点击停止");
                } catch (IOException e) {
                    // If the recorder fails to start, the timer stops and the count resets. The
                    // tip still reads record, so another tap retries.
                    e.printStackTrace();
                    timer.cancel();
                    timer = null;
                    mRecordSeconds = 0;
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        emojiTitle.setText("语音介绍");
        setLightStatusBar(true);
        iv_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int imgwidth = iv_img.getWidth();
                // Height is half the width, so 1000 px wide gives 500 px. The listener removes
                // itself first so this runs once.
                int imgHeght = imgwidth * 525 / 1050;
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(imgwidth, imgHeght);
                para.gravity = Gravity.CENTER_HORIZONTAL;
                iv_img.setLayoutParams(para);
            }
        });

        cpb.setCricleProgressColor(0xfff29d4b);

        /*设置时间*/
        String length = TextHelper.trimNull(getUserInfo().getVoice_length());
        // Shows the saved voice length followed by a double quote, so 12 shows as 12".
        mtime.setText(length + "\"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A live timer means recording is still running, so the timer is cancelled and the
        // recorder stopped.
        if (timer != null) {
            timer.cancel();
            timer = null;
            mRecorder.stop();
        }

        PublicMusicPlayer.release();
        AudioPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing stops both players, while recording and its timer keep running.
        PublicMusicPlayer.release();
        AudioPlayer.stop();
    }
}
