/*
 * Records a short spoken introduction to MP3, shows a prompt text to read aloud, lets the user
 * preview it, uploads it, and posts the resulting voice URL and length to other screens over
 * EventBus. The text in tv_tip also serves as the screen's state: onRecord reads the current label
 * to decide whether to start, stop or play. Recording starts only through the permission callback
 * with request code 38, after which a Timer ticks once a second into the handler until the user
 * stops or 60 seconds pass. Submitting either reuses an uploaded URL or uploads the file first,
 * and both paths end in handler message 3.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.Public_Voice;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PublicMusicPlayer;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_public_voice)
public class Public_Voice_Activity extends BaseActivity {

    @ViewInject(R.id.text_change)
    private LinearLayout text_change;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.music_title)
    private TextView tv_title;

    @ViewInject(R.id.fl_content)
    private FrameLayout fl_content;

    /**
     * Bound to the same view as the onBack click target; resetRecord hides it and finishRecording
     * shows it, so it appears only once a recording has finished.
     */
    @ViewInject(R.id.iv_fanhui)
    private ImageView iv_fanhui5;

    @ViewInject(R.id.iv_tijiao)
    private ImageView iv_tijiao;

    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.iv_luzhi)
    private ImageView iv_luzhi;

    /**
     * Choosing a button sets promptType to "1", "2" or "3" and fetches a new prompt for that
     * category.
     */
    @ViewInject(R.id.ll_tadfenlei)
    private RadioGroup ll_tabfenlei;
    @ViewInject(R.id.rb_bt1)
    private RadioButton rb_bt1;
    @ViewInject(R.id.rb_bt2)
    private RadioButton rb_bt2;
    @ViewInject(R.id.rb_bt3)
    private RadioButton rb_bt3;

    /**
     * URL returned by the upload. Empty or null means the current recording has not been uploaded,
     * which makes onSubmit upload before finishing.
     */
    String voiceUrl;
    Dialog uploadDialog;

    /**
     * False while a prompt request is in flight, so tab changes and taps on tv_next1 don't start
     * overlapping requests.
     */
    boolean prompt1Ok = true;
    //提示文本类型，默认是0
    String promptType = "0";

    /**
     * 接收播放状态，更新提示文字
     *
     * @param i 播放状态
     */
    @Subscriber(tag = "TAG_MUSIC_PLAY_PUSE_Public")
    private void recivePlayState(int i) {
        LogUtils.logDebug("TAG_MUSIC_PLAY_PUSE_OTHER", "play=" + i);
        switch (i) {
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

    @Event(value = {R.id.iv_fanhui})
    private void onBack(View view) {
        exitWithAnimation();
    }

    @Event(value = {R.id.iv_shanchu})
    private void onReset(View view) {
        resetRecord();
    }

    /**
     * 录制重置
     */
    private void resetRecord() {
        voiceUrl = "";
        PublicMusicPlayer.release();
        stopRecorder();
        tv_tip.setText("点击录制");
        ImageLoader.getInstance().displayImage("drawable://2131558635", iv_luzhi);
        recordSeconds = 0;
        tv_time.setText(formatDuration(0));
        progressBar.setProgress(0);
        iv_fanhui5.setVisibility(View.GONE);
        iv_tijiao.setVisibility(View.GONE);
    }

    /**
     * Stops the recording timer and the recorder, if either is running.
     */
    private void stopRecorder() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Exceptions are swallowed so reset and onDestroy finish whether or not a recording is
        // active.
        try {
            recorder.stop();
        } catch (Exception e) {
        }
    }

    /**
     * 录制完成
     */
    private void finishRecording() {
        try {
            iv_fanhui5.setVisibility(View.VISIBLE);
            iv_tijiao.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2131558637", iv_luzhi);
            tv_tip.setText("点击试听");
            recorder.stop();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按录制、停止、播放的逻辑
     *
     * @param view
     */
    @Event(value = {R.id.iv_luzhi})
    private void onRecord(View view) {
        // Maps the visible label to an action code. An unmatched label leaves n at -1, so the tap
        // does nothing.
        String s = tv_tip.getText().toString();
        int n = -1;
        switch (s) {
            case "已有语音介绍，点击重录":
                n = 0;
                break;
            case "点击录制":
                n = 1;
                break;
            case "点击停止":
                n = 2;
                break;
            case "点击试听":
                n = 3;
                break;
            case "点击暂停":
                n = 4;
                break;
            case "点击播放":
                n = 5;
                break;
        }
        switch (n) {
            case 0:
            case 1:
                // Starting a new recording drops the earlier upload URL. Code 38 is the value
                // onPermissionGranted checks before it starts recording.
                voiceUrl = "";
                checkAndRequest(MatchState.audioPermissions, 38);
                break;
            case 2:
                // Enforces a five-second minimum: at recordSeconds 3 the tap only shows a toast
                // and recording continues.
                if (recordSeconds >= 5) {
                    finishRecording();
                } else {
                    AppUtils.showToast(this, "录制时间不能低于5秒钟哟！");
                }
                break;
            case 3:
            case 4:
            case 5:
                // Preview, pause and resume all go through the same call on the recorded file. The
                // player's state events then update the label through recivePlayState.
                PublicMusicPlayer.play(recordFilePath, iv_luzhi);
                break;
        }
    }

    @Event(value = {R.id.iv_tijiao})
    private void onSubmit(View view) {
        PublicMusicPlayer.release();
        // An already uploaded voice is delivered right away; otherwise uploadVoice runs and its
        // success handler sends the same message 3.
        if (voiceUrl != null && !voiceUrl.equals("")) {
            handler.sendEmptyMessage(3);
        } else {
            uploadVoice(recordFilePath);
        }
    }

    //录制时长
    int recordSeconds = 0;
    /**
     * Fixed location on external storage. It is deleted before each new recording and after a
     * successful upload.
     */
    String recordFilePath = Environment.getExternalStorageDirectory() + "/publicpk.mp3";
    //录音器
    private MP3Recorder recorder = new MP3Recorder();

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // The first tick comes one second after start and the next ones follow every second. Each
        // tick increments recordSeconds and then posts message 0.
        if (requestCode == 38) {
            tv_time.setText("00:00");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    recordSeconds++;
                    handler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
            // 创建录音文件并开始录音
            File mp3File = new File(recordFilePath);
            // Removes any earlier recording so the recorder writes a fresh file.
            if (mp3File.exists()) mp3File.delete();
            recorder.setFile(mp3File);
            try {
                recorder.start();
                ImageLoader.getInstance().displayImage("drawable://2131558636", iv_luzhi);
                tv_tip.setText("点击停止");
            } catch (IOException e) {
                e.printStackTrace();
                // If the recorder fails to start, the timer is cancelled so the counter doesn't
                // run. The label stays unchanged so the user can tap again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }

    Timer timer;
    /**
     * Message codes: 0 is a timer tick, 1 a loaded prompt in msg.obj, 2 a reset, 3 delivery of the
     * uploaded voice. The handler is created with the activity, so these run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Below 60 seconds the tick updates time and progress. At the 60th tick
                    // recording finishes automatically and the progress bar is not updated again.
                    if (recordSeconds < 60) {
                        tv_time.setText(formatDuration(recordSeconds));
                        progressBar.setProgress(recordSeconds);
                    } else {
                        tv_time.setText(formatDuration(recordSeconds));
                        finishRecording();
                    }
                    break;
                case 1:
                    Public_Voice item = (Public_Voice) msg.obj;
                    tv_content.setText(item.getContent());
                    tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tv_title.setText(item.getTitle());
                    break;
                case 2:
                    resetRecord();
                    break;
                case 3:
                    // Sends the URL and the length in seconds as a string, then closes the screen.
                    Public_Voice data = new Public_Voice();
                    data.setVoice(voiceUrl);
                    data.setVoice_second("" + recordSeconds);
                    EventBus.getDefault().post(data, "TAG_TYPE_FABUTIZHIYUYIN");
                    exitWithAnimation();
                    break;
            }
        }
    };
    /**
     * Prevents a second loading dialog when submit is tapped again while an upload is pending.
     */
    boolean dialogShown = false;

    private void uploadVoice(String path) {
        if (!dialogShown) {
            uploadDialog = DialogHelper.showLoadingDialog(Public_Voice_Activity.this, null, false);
            dialogShown = true;
        }
        RequestParams requestParams = new RequestParams();
        final File file = new File(path);
        requestParams.put("ucode", getUserCode());
        try {
            // Putting a File throws FileNotFoundException when the file is absent, for example
            // after a successful upload has deleted it. The dialog is then closed and a failure
            // toast shown.
            requestParams.put("voice", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                uploadDialog.dismiss();
            } catch (Exception ex) {
            }
            dialogShown = false;
            AppUtils.showToast(Public_Voice_Activity.this, "语音上传失败，请稍后再试！");
            return;
        }
        new ApiRequest(Public_Voice_Activity.this, "http://api.voiceshare.example/voice_add", requestParams, false, null, null, true, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                try {
                    uploadDialog.dismiss();
                } catch (Exception e) {
                }
                dialogShown = false;
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        String data = (String) bundle.get("data");
                        Gson gson = new Gson();
                        // The response's data string is parsed as a JSON object whose "data" field
                        // holds the voice URL.
                        Udata udata = gson.fromJson(data, Udata.class);
                        voiceUrl = udata.getData();
                        // The local file is removed once uploaded. voiceUrl now being set makes
                        // later submits skip the upload.
                        file.delete();
                        handler.sendEmptyMessage(3);
                        break;
                    default:
                        AppUtils.showToast(Public_Voice_Activity.this, "语音上传失败，请稍后再试！");
                        break;
                }
            }
        });
    }

    /**
     * Gson target for the upload response; it carries only the URL string.
     */
    class Udata implements Serializable {
        String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    @ViewInject(R.id.cpb)
    private RoundProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on so recording and playback are not cut off by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持灯亮

        actionBar.hide();
        ll_tabfenlei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The third category hides the text_change row; the other two show it.
                switch (checkedId) {
                    case R.id.rb_bt1:
                        promptType = "1";
                        text_change.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_bt2:
                        promptType = "2";
                        text_change.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_bt3:
                        promptType = "3";
                        text_change.setVisibility(View.GONE);
                        break;
                }
                // While a request is pending, the category still changes but no new prompt is
                // fetched.
                if (prompt1Ok) {
                    requestPrompt(promptType);
                }
            }
        });

        //设置默认分类
        int type = new Random().nextInt(3) + 1;
        switch (type) {
            case 1:
                rb_bt1.setChecked(true);
                break;
            case 2:
                rb_bt2.setChecked(true);
                break;
            case 3:
                rb_bt3.setChecked(true);
                break;
        }
        setLightStatusBar(true);
        // Makes fl_content square, with height set equal to its measured width after the first
        // layout. The listener is removed first so the layout change it causes doesn't run it
        // again.
        fl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fl_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int w = fl_content.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                fl_content.setLayoutParams(params);
            }
        });
        progressBar.setCricleProgressColor(0xFFF29D4B);
        // When opened with the "wode" extra and the user already has a voice, the label is set to
        // the re-record text, which onRecord maps to action 0.
        if (getIntent().hasExtra("wode")) {
            String voice = userInfo.getVoice();
            if (voice != null && !voice.equals("")) {
                tv_tip.setText("已有语音介绍，点击重录");
            }
        }
    }

    @Event(value = {R.id.tv_next1})
    private void onPrompt(View view) {
        if (prompt1Ok) {
            requestPrompt(promptType);
        }
    }

    /**
     * Sends the user code and category, parses a non-empty response into a Public_Voice, and hands
     * it to the handler as message 1 so the views update on the UI thread.
     */
    public void requestPrompt(String type) {
        prompt1Ok = false;
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUserCode());
        requestParams.add("type", type);
        new ApiRequest(Public_Voice_Activity.this, "http://api.voiceshare.example/promptText", requestParams, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Re-enabled on every result, including failures, so the user can request again.
                prompt1Ok = true;
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        String data = bundle.getString("data");
                        LogUtils.logDebug("promptText", "promptText=" + data);

                        //赋值
                        if (!TextHelper.isNullOrEmpty(data)) {
                            Gson gson = new Gson();
                            Public_Voice item = gson.fromJson(data, new TypeToken<Public_Voice>() {
                            }.getType());
                            Message message = new Message();
                            message.what = 1;
                            message.obj = item;
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases playback and cancels the timer and recorder so no ticks are posted after the
        // screen is gone.
        super.onDestroy();
        try {
            PublicMusicPlayer.release();
        } catch (Exception p) {
        }
        stopRecorder();
    }

    @Override
    protected void onPause() {
        // Only playback is paused here; an active recording and its timer keep running until
        // stopped or until onDestroy.
        try {
            PublicMusicPlayer.pause();
        } catch (Exception p) {
        }
        super.onPause();
    }
}
