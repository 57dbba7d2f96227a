/*
 * Base screen that other activities extend. It gives them a custom action bar, status-bar and
 * keyboard-height layout helpers, navigation helpers with slide transitions, image picking with
 * compression and cropping, and a full-screen dialog for incoming match messages. onCreate sets up
 * the shared state: it injects views, caches the user, registers with EventBus (undone in
 * onDestroy) and shows the floating window. Bus events drive the match flow: a new-match message
 * opens showMatchDialog after a delay, a status change rewires its buttons to joinQueue, and
 * TAG_EXIT finishes the screen. Picked images come back through onActivityResult, which dispatches
 * on pickMode to cropping, upload or a bus post, and a static map groups live activities by key so
 * a whole group can be finished at once.
 */
package com.belbetro.moshengren.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.config.WechatPay;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.entity.Chat_KuoLie;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.floatingview.FloatingMagnetView;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.floatingview.MagnetViewListener;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.GlideLoader;
import com.belbetro.moshengren.utils.ImageCompressor;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.utils.StorageUtil;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.RoundImageView_biankuang;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.xutils.x;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Subclasses inherit the public action-bar fields assigned in onCreate, so they must call
 * super.onCreate before touching them.
 */
public class BaseActivity extends PermissionActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Static, so one value is shared by all instances; onCreate resets it to false, and onNewMatch
     * passes it to showMatchDialog as isFromPush, where true makes the start button post
     * TAG_DUANWANGL before its request.
     */
    public static boolean isDialogShown = false;
    public ActionBar actionBar;
    public LinearLayout backButton, rightLayout, rightLayout1;
    public TextView leftText;
    public TextView rightText;
    public TextView rightText1;
    public ImageView rightImage;
    public CheckBox rightCheckBox;
    /**
     * Created lazily by showMatchDialog and reused afterwards; joinQueue, the dialog buttons and
     * onDestroy dismiss it.
     */
    public Dialog matchDialog;
    /**
     * Target of the square crop started in handlePickedPhoto; read back when the crop result
     * arrives with request code 69 and then uploaded under uploadKey.
     */
    public File cropFile;
    /**
     * Form field name that UserApi.uploadFile sends the picked or cropped image under.
     */
    public String uploadKey = "img";
    public EmojiconTextView emojiTitle;
    public Activity activity;
    int screenHeight;
    int screenWidth;
    /**
     * Kept from the last showMatchDialog call so onMatchStatusChanged can relabel the start button
     * and rewire it.
     */
    TextView statusText;
    /**
     * Last message handed to showMatchDialog by onNewMatch.
     */
    ChatMessage pendingMessage;
    /**
     * Kept alongside statusText so onMatchStatusChanged can point the close button at joinQueue as
     * well.
     */
    FrameLayout closeView;
    /**
     * Activities grouped by a caller-chosen key; guarded by the class lock, which the static
     * synchronized methods and the block in onDestroy both take.
     */
    private static Map<String, Set<Activity>> activityGroups = new HashMap<>();
    UserInfo userInfo = null;
    /**
     * Chooses the onActivityResult branch: 1 crops then uploads, 2 uploads directly, 3 uploads as
     * avatar, 4 posts all compressed files on the bus; starts at 1.
     */
    int pickMode = 1;
    /**
     * True between onResume and onPause; the bus handlers drop events while it is false, so no
     * dialog opens on a hidden screen.
     */
    boolean isResumed = false;
    /**
     * Used only as a counter: bindTag adds an entry per shown tag, and showMatchDialog hides the
     * tag container when it stays empty.
     */
    ArrayList<String> shownTags=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // 设置项目中所有用到的ioc注解
        x.view().inject(this);
        // Comes from the session cache or the stored JSON; may be null when no user is saved.
        userInfo=getUserInfo();
        // Must run before any event can be delivered here and is paired with unregister in
        // onDestroy; the @Subscriber methods below receive events by tag.
        EventBus.getDefault().register(this);
        WindowManager wm = this.getWindowManager();
        // Display size in pixels, read once at creation.
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        PushAgent.getInstance(this).onAppStart();
        actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated with a null parent; the MATCH_PARENT params passed to setCustomView make it
        // fill the bar.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_actionbar, null);
        actionBar.setCustomView(contentView, layoutParams);


        // Every header view is looked up inside the custom view, so these ids must exist in
        // activity_actionbar.
        emojiTitle = actionBar.getCustomView().findViewById(R.id.tv_title);
        backButton = actionBar.getCustomView().findViewById(R.id.ib_backs);
        leftText = actionBar.getCustomView().findViewById(R.id.tv_left);
        rightText = actionBar.getCustomView().findViewById(R.id.tv_right);
        rightText1 = actionBar.getCustomView().findViewById(R.id.tv_right1);
        rightImage = actionBar.getCustomView().findViewById(R.id.bt_right);
        rightLayout1 = actionBar.getCustomView().findViewById(R.id.bt_right1);
        rightCheckBox= actionBar.getCustomView().findViewById(R.id.bt_right_checkbox);
        actionBar.setDisplayOptions( 18);
        actionBar.setElevation(0.0F);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the system back key share exitWithAnimation, so both slide
                // the screen out to the right.
                exitWithAnimation();
            }
        });

        setLightStatusBar(true);
        isDialogShown = false;
        // Shown from every screen's onCreate; tapping the floating view opens
        // DialogHelper.showPipeiDialog with the application context rather than this activity.
        FloatingWindowManager.getInstance().show();//先开启
        FloatingWindowManager.getInstance().setListener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView magnetView) {
                DialogHelper.showPipeiDialog(Application.getContext());
            }

            @Override
            public void onDragEnd(FloatingMagnetView magnetView) {

            }
        });
    }

    /**
     * Shows the row, fills its text and counts it in shownTags when the tag text is non-empty;
     * null or empty text hides the row.
     */
    private void bindTag(Chat_KuoLie tag,LinearLayout l,TextView t)
    {
        String text=tag.getText();
            if(text!=null&&!text.equals("")) {
                shownTags.add("1");
                l.setVisibility(View.VISIBLE);
                t.setText(text);
            }
            else {
                l.setVisibility(View.GONE);
            }
    }
    /**
     * After targetView's first layout, when its size is known, grows it by the status-bar height
     * and pushes its content down by the same amount. layoutType picks the parent's LayoutParams
     * class: 1 LinearLayout, 2 FrameLayout, 3 RelativeLayout; any other value leaves the view
     * unchanged.
     */
    private void applyStatusBarPadding(final View targetView, final int layoutType) {
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize it triggers does not run this again.
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int originalHeight = targetView.getHeight();
                int originalWidth = targetView.getWidth();

                int statusBarHeight = 0;
                // Looks up the platform status_bar_height dimension by name; 0 means it was not
                // found.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                if (statusBarHeight < 1) {
                    // Fallback of 60 px when the dimension is missing or resolves to zero.
                    statusBarHeight = 60;
                }

                // Example: a 150 px bar with a 72 px status bar becomes 222 px tall with 72 px of
                // top padding.
                int newHeight = originalHeight + statusBarHeight;

                ViewGroup.MarginLayoutParams layoutParams = null;
                switch (layoutType) {
                    case 1:
                        layoutParams = new LinearLayout.LayoutParams(originalWidth, newHeight);
                        break;
                    case 2:
                        layoutParams = new FrameLayout.LayoutParams(originalWidth, newHeight);
                        break;
                    case 3:
                        layoutParams = new RelativeLayout.LayoutParams(originalWidth, newHeight);
                        break;
                    default:
                        return; // Invalid layout type
                }

                // The new padding and params replace the view's previous padding and margins,
                // leaving left, right and bottom padding at 0.
                targetView.setPadding(0, statusBarHeight, 0, 0);
                targetView.setLayoutParams(layoutParams);
            }
        });
    }
    /**
     * Waits 500 ms, then shows the match dialog only if the screen is resumed at that moment;
     * otherwise the message is dropped.
     */
    @Subscriber(tag = "TAG_TYPE_NEW_PIPEI")
    private void onNewMatch(ChatMessage message) {
        LogUtils.logDebug("", "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    pendingMessage = message;
                    showMatchDialog(message, isDialogShown);
                }
            }
        }, 500);
    }

    @Subscriber(tag = "TAG_TYPE_NEW_PIPEI_STATUS")
    private void onMatchStatusChanged(int status) {
        // While resumed, any status other than 1 means the other side left: if the dialog is
        // showing, the start label changes and both buttons now call joinQueue. The try also
        // absorbs the case where matchDialog has not been created yet, which then does nothing.
        if (isResumed && status != 1) {
            try {
                LogUtils.logDebug("pipeishuju", "对方拒绝");
                if (matchDialog.isShowing() && statusText != null) {
                    statusText.setText("对方已离开，重新匹配");
                    statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            joinQueue();
                        }
                    });
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            joinQueue();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds the activity to the set for type, creating the set on first use; a HashSet ignores the
     * same activity added twice.
     */
    public static synchronized void registerActivity(String type, Activity activity) {
        Set<Activity> activitySet = activityGroups.get(type);
        if (activitySet == null) {
            activitySet = new HashSet<>();
            activityGroups.put(type, activitySet);
        }

        activitySet.add(activity);
    }

    /**
     * Calls finish on every activity in the group but leaves the set intact; entries are removed
     * later, one by one, in each onDestroy.
     */
    public static synchronized void finishActivityGroup(String type) {
        Set<Activity> activitySet = activityGroups.get(type);
        if (activitySet != null) {
            Iterator<Activity> iterator = activitySet.iterator();

            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Formats seconds given as an Integer or a numeric String; any other type counts as 0, and a
     * non-numeric String throws NumberFormatException. The local named hours ends up holding
     * minutes within the hour, and minutes ends up holding whole hours.
     */
    public static String formatDuration(Object duration) {
        int totalSeconds = 0;

        if (duration instanceof Integer) {
            totalSeconds = (Integer) duration;
        }

        if (duration instanceof String) {
            totalSeconds = Integer.valueOf((String) duration);
        }

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;

        // Examples: 45 gives 00:45; 125 gives 02:05; 3725 is 62 minutes, so it gives 1:02:05, with
        // the hour part never zero-padded.
        if (minutes > 0) {
            int hours = minutes % 60;
            minutes = minutes / 60;

            if (minutes > 0) {
                StringBuilder builder = new StringBuilder();
                String hourStr = (minutes >= 10) ? minutes + "" : "" + minutes;
                builder.append(hourStr).append(":");

                String minuteStr = (hours >= 10) ? hours + "" : "0" + hours;
                builder.append(minuteStr).append(":");

                String secondStr = (seconds >= 10) ? seconds + "" : "0" + seconds;
                builder.append(secondStr);

                return builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();

                String minuteStr = (hours >= 10) ? hours + "" : "0" + hours;
                builder.append(minuteStr).append(":");

                String secondStr = (seconds >= 10) ? seconds + "" : "0" + seconds;
                builder.append(secondStr);

                return builder.toString();
            }
        } else {
            StringBuilder builder = new StringBuilder();

            String secondStr = (seconds >= 10) ? seconds + "" : "0" + seconds;
            builder.append("00:").append(secondStr);

            return builder.toString();
        }
    }

    /**
     * Writes a compressed copy under the cache dir, keeping the source file name, and returns what
     * ImageCompressor gives back; two sources with the same file name share one target path.
     */
    private File compressImage(String path) {
        String imgName = path.substring(path.lastIndexOf("/") + 1);
        String newPath = this.getCacheDir() + "//Moshengren/cache/photos/compressimage/" + imgName;
        return ImageCompressor.compressFile(path, newPath, 150);
    }

    /**
     * True for null or the empty string; whitespace-only text counts as non-empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Finishes first, then sets the exit transition: no enter animation for the screen below, and
     * this one slides out to the right.
     */
    protected void exitWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    protected void navigateTo(Class<?> target) {
        navigateWithBundle(target, null);
    }

    protected void navigateForResult(Class<?> target, int requestCode) {
        navigateForResultWithBundle(target, null, requestCode);
    }

    /**
     * With clearTop it builds its own intent with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
     * of target in the task has the screens above it cleared; otherwise it delegates. Either way
     * the target reads the int extra named type.
     */
    protected void navigateWithType(Class<?> target, int type, boolean clearTop) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (clearTop) {
            Intent intent = new Intent(this, target);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            applyPushAnimation();
            return;
        }
        navigateWithBundle(target, bundle);
    }

    /**
     * startActivity here is the override below, which already sets a slide-in transition;
     * applyPushAnimation then issues a second overridePendingTransition after it.
     */
    protected void navigateWithBundle(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        applyPushAnimation();
    }

    protected void navigateForResultWithBundle(Class<?> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        applyPushAnimation();
    }

    protected void openAction(String action) {
        openActionWithBundle(action, null, 0);
    }

    protected void openActionForResult(String action, int requestCode) {
        openActionWithBundle(action, null, requestCode);
    }

    /**
     * requestCode 0 means no result is wanted and starts plainly; any other value uses
     * startActivityForResult. The action must resolve to an activity, or Android throws
     * ActivityNotFoundException.
     */
    protected void openActionWithBundle(String action, Bundle bundle, int requestCode) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        applyPushAnimation();
    }

    /**
     * Acts only on API 23 and up, where the light-status-bar flag exists; it sets or clears that
     * one bit and keeps the other system UI flags.
     */
    public void setLightStatusBar(boolean isLight) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        if (isLight) {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(systemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    public void adjustViewPadding(View targetView, int layoutType) {
        applyStatusBarPadding(targetView, layoutType);
    }

    /**
     * Combines the status-bar padding with dibudaohang, which keeps navigationView as tall as the
     * open keyboard.
     */
    public void adjustViewAndNavigation(View targetView, View navigationView, int layoutType) {
        applyStatusBarPadding(targetView, layoutType);
        dibudaohang(navigationView);
    }

    /**
     * Runs once after targetView's first layout. Integer division runs before the multiply: width
     * 300 gives 200, and 301 also gives 200. Here layoutType 2 means RelativeLayout and 3
     * FrameLayout, the reverse of applyStatusBarPadding; other values leave resizeView as it is.
     */
    public void setViewSizeRatio(View targetView, View resizeView, int layoutType) {
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the global layout listener to avoid constant adjustments
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Obtain the width of the target view
                int targetViewWidth = targetView.getWidth();

                ViewGroup.MarginLayoutParams layoutParams = null;

                // Square of two-thirds of the target view's width, in the parent's LayoutParams type
                switch (layoutType) {
                    case 1:
                        layoutParams = new LinearLayout.LayoutParams(targetViewWidth / 3 * 2, targetViewWidth / 3 * 2);
                        break;

                    case 2:
                        layoutParams = new RelativeLayout.LayoutParams(targetViewWidth / 3 * 2, targetViewWidth / 3 * 2);
                        break;

                    case 3:
                        layoutParams = new FrameLayout.LayoutParams(targetViewWidth / 3 * 2, targetViewWidth / 3 * 2);
                        break;

                    default:
                        return;
                }

                resizeView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Makes the status bar translucent, lets the window draw bar backgrounds, sets the bar colour,
     * and turns off fitsSystemWindows on the content root so the layout extends under the bar.
     * Call it after setContentView, since the root is taken as the first child of
     * android.R.id.content.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setTransparentStatusBar() {
        // 获取当前Activity的Window，并添加透明状态栏的标志
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.parseColor("#ff0000"));

        final View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            ViewCompat.setFitsSystemWindows(rootView, false);
        }
    }
    /**
     * The new screen slides in from the right while the current one pushes out to the left.
     */
    protected void applyPushAnimation() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Every live instance registered with EventBus finishes when TAG_EXIT is posted.
     */
    @Subscriber(tag = "TAG_EXIT")
    public void onExitEvent(String eventData) {
        LogUtils.logDebug("exitlogin", "收到TAG_EXIT");
        LogUtils.logDebug(TAG, this.getClass().getSimpleName() + "--------csuicideMyself");
        finish();
    }
    /**
     * pickerMode is passed as the maximum selection count, and the singleton picker is
     * reconfigured before each launch. Request code 1 is the one onActivityResult expects for
     * picker results.
     */
    public void openImagePicker(int pickerMode) {
        com.lcw.library.imagepicker.ImagePicker.getInstance()
                .setTitle("图片选择器")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .filterGif(false)
                .setMaxCount(pickerMode)
                .setSingleType(true)
                .setImageLoader(new GlideLoader());
        Intent intent = new Intent(this, ImagePickerActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public void showPostDialog(boolean isFirstMessage, TieZi tieZi) {
        // Delegates to DialogHelper, passing this activity, the post and the first-message flag.
        new DialogHelper(this).showPipeiQuitDialog(BaseActivity.this, tieZi, isFirstMessage);
    }
    /**
     * Expects the picker's selectItems list with at least one path, and uses only the first. That
     * image is compressed, then cropped square at up to 700x700 into cropFile, and the crop result
     * returns to onActivityResult with UCrop's request code 69. A null intent returns silently,
     * while storage not being ready at either check shows a toast.
     */
    public void handlePickedPhoto(Intent data) {
        if (ClipboardUtils.isStorageReady(this)) {
            if (data == null) return;
            List<String> photoList = data.getStringArrayListExtra("selectItems");
            String avararFilePath = photoList.get(0);
            File uploadFile = compressImage(avararFilePath);

            if (ClipboardUtils.isStorageReady(BaseActivity.this)) {
                // The file name is prefixed with the calling thread's time in ms from SystemClock.
                String filenames = SystemClock.currentThreadTimeMillis() + "picture.jpg";
                cropFile = new File(StorageUtil.getCropDir(BaseActivity.this), filenames);
                com.yalantis.ucrop.UCrop.of(Uri.fromFile(uploadFile), Uri.fromFile(cropFile)).withAspectRatio(1.0f, 1.0f).withMaxResultSize(700, 700).start(BaseActivity.this);
                return;
            }
        }
        AppUtils.showToast(BaseActivity.this, getString(R.string.nosdcartosavePic));
    }
    /**
     * Shows a non-cancelable loading dialog and posts ucode plus the file as img. If the file
     * cannot be opened, the trace is printed and the request is still sent. The dialog is
     * dismissed on any result, and only code 0 logs the returned data and shows a success toast.
     */
    public void uploadAvatar(File uploadFile) {
        Dialog loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        try {
            params.put("img", uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        new ApiRequest(BaseActivity.this, "https://api.matchapp.example/appPraise", params, false, null, null, true, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                if (msg.what == 0) {
                    Bundle reData = msg.getData();
                    String jsonStr = reData.getString("data");
                    LogUtils.logDebug("appPraise", "url=" + jsonStr);
                    AppUtils.showToast(BaseActivity.this, "上传成功");
                }
            }
        });
    }
    /**
     * Keeps fiew as tall as the soft keyboard while it is open, and at 0 otherwise; the listener
     * stays attached and runs on every layout. The gap is the root height minus the visible
     * frame's bottom, e.g. 2400 - 1600 = 800. If that equals the non-zero keyboard height stored
     * by ClipboardUtils, fiew takes that height; anything else gives 0.
     */
    public void dibudaohang(View fiew) {
        fiew.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                int preKeyboardHeight = ClipboardUtils.getKeyboardHeight(BaseActivity.this);
                // New layout params ask for another layout pass, so they are set only on a change.
                int height = preKeyboardHeight != 0 && preKeyboardHeight == heightDifference ? preKeyboardHeight : 0;
                if (fiew.getLayoutParams() != null && fiew.getLayoutParams().height == height) {
                    return;
                }
                if (preKeyboardHeight != 0 && preKeyboardHeight == heightDifference) {
                    // These are LinearLayout params with bottom gravity, so fiew is expected to
                    // sit inside a LinearLayout.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, preKeyboardHeight);
                    p.gravity = Gravity.BOTTOM;
                    fiew.setLayoutParams(p);
                } else {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    p.gravity = Gravity.BOTTOM;
                    fiew.setLayoutParams(p);

                }
            }
        });
    }
    @Override
    public String getUserCode() {
        // Returns the stored ucode as text, with an empty default when none is saved; every
        // request built here sends it as the ucode parameter.
        return PreferenceUtils.getValue(this, "ucode", "").toString();
    }
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf;
        try {
            conf = new Configuration();
            conf.setToDefaults();
            createConfigurationContext(conf);
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Closes the match dialog and posts ucode with type 0 to joinQueue. Code 0 announces
     * TAG_SHUJUSHEZHIGAIBIAN on the bus, 10006 goes to DialogHelper.handleVipResult, and other
     * codes are ignored.
     */
    private void joinQueue() {
        try {
            matchDialog.dismiss();
        } catch (Exception e) {
        }
        RequestParams p = new RequestParams();
        p.put("ucode", getUserCode());
        p.put("type", "0");
        new ApiRequest(BaseActivity.this, "https://api.matchapp.example/joinQueue", p, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        EventBus.getDefault().post("", "TAG_SHUJUSHEZHIGAIBIAN");
                        break;
                    case 10006:
                        DialogHelper.handleVipResult(null, BaseActivity.this, msg.getData());
                        break;
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        // Dispatches on pickMode first and on requestCode inside it.
        switch (pickMode) {
            case 1:
                if (requestCode == 1) {
                    if (resultCode == RESULT_OK) {
                        handlePickedPhoto(data);
                    }
                } else if (requestCode == 69) {
                    if (resultCode == RESULT_OK) {
                        if (cropFile == null) return;
                        UserApi.uploadFile(this, cropFile, uploadKey);
                    }
                }
                break;
            case 2:
            case 3:
                if (resultCode == RESULT_OK && requestCode == 1) {
                    if (data == null) {
                        // A successful return with no data reopens the picker for one image after
                        // 100 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openImagePicker(1);
                            }
                        }, 100);
                        return;
                    }
                    List<String> photoLis = data.getStringArrayListExtra("selectItems");
                    // Only the first path is used, so the list must be non-empty.
                    String pothosPath = photoLis.get(0);
                    file = compressImage(pothosPath);
                    if (pickMode == 2) {
                        UserApi.uploadFile(this, file, uploadKey);
                    } else
                        uploadAvatar(file);
                }


                break;
            case 4:
                // Compresses every selected path in order and posts the list under
                // TAG_SHUDONG_FABU; null data is ignored.
                if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
                    List<String> photoList = data.getStringArrayListExtra("selectItems");
                    List<File> compressedFileList = new ArrayList<>();
                    for (int i = 0; i < photoList.size(); i++) {
                        File cfile = compressImage(photoList.get(i));
                        compressedFileList.add(cfile);
                    }
                    EventBus.getDefault().post(compressedFileList, "TAG_SHUDONG_FABU");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    /**
     * Unregisters from EventBus so events stop reaching a finished screen, dismisses a showing
     * match dialog so its window does not outlive the activity, and removes this activity from
     * every group under the same class lock the static methods use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, this.getClass().getSimpleName() + "-------------onDestroy");
        EventBus.getDefault().unregister(this);
        if (matchDialog != null && matchDialog.isShowing()) {
            matchDialog.dismiss();
        }
        synchronized (BaseActivity.class) {
            for (Set<Activity> activitySet : activityGroups.values()) {
                activitySet.remove(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the analytics pause call, so the bus handlers stop acting as soon as the
        // screen pauses.
        isResumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here, which re-enables the delayed match dialog and the status handler.
        isResumed = true;
        MobclickAgent.onResume(this);

    }
    /**
     * Rebuilds the dialog content on each call: setContentView re-inflates the layout, so views
     * hidden last time start visible again. Width is 6/7 of the display, e.g. 1080 px gives 925.
     * Back and outside touches cannot close it; only its buttons do. The other party's uid is
     * to_uid when from_uid is the current user's uid, and from_uid otherwise.
     */
    public void showMatchDialog(ChatMessage messageObject, boolean isFromPush) {

        if (matchDialog == null) {
            matchDialog = new Dialog(BaseActivity.this, R.style.CustomDialog);
        }

        Window widow = matchDialog.getWindow();
        widow.setContentView(R.layout.dialog_all_srceen_dialog);
        android.view.WindowManager.LayoutParams layoutParams = matchDialog.getWindow().getAttributes();
        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE); // 获取屏幕管理器
        layoutParams.width = m.getDefaultDisplay().getWidth() * 6 / 7; // 宽度为屏幕的6/7
        matchDialog.getWindow().setAttributes(layoutParams); // 设置生效
        matchDialog.setCancelable(false);
        matchDialog.setCanceledOnTouchOutside(false);
        ImageView iv_sex = widow.findViewById(R.id.iv_sex);
        EmojiconTextView tv_name = widow.findViewById(R.id.tv_name);
        tv_name.setText(messageObject.getName());
        TextView tv_leixing = widow.findViewById(R.id.tv_leixing);
        tv_leixing.setText(messageObject.getTitle());
        RoundImageView_biankuang iv_header = widow.findViewById(R.id.iv_header);
        // A sex value other than the two matched here hides the icon.
        switch (messageObject.getSex()) {
            case "男":
                iv_sex.setImageResource(R.mipmap.common_male);
                break;
            case "女":
                iv_sex.setImageResource(R.mipmap.common_female);
                break;
            default:
                iv_sex.setVisibility(View.GONE);
        }
        LinearLayout ll_kuolie=widow.findViewById(R.id.ll_kuolie);
        LinearLayout ll_tashi=widow.findViewById(R.id.ll_tashi);
        LinearLayout ll_taai=widow.findViewById(R.id.ll_taai);
        LinearLayout ll_tawan=widow.findViewById(R.id.ll_tawan);
        LinearLayout ll_tachang=widow.findViewById(R.id.ll_tachang);

        TextView tv_taai=widow.findViewById(R.id.tv_taai);
        TextView tv_tashi=widow.findViewById(R.id.tv_tashi);
        TextView tv_tawan=widow.findViewById(R.id.tv_tawan);
        TextView tv_tachang=widow.findViewById(R.id.tv_tachang);
        // Cleared before counting, so the container's visibility reflects only this message's
        // tags.
        shownTags.clear();
        ArrayList<Chat_KuoLie> kuolieArrayList=messageObject.getTag();
       if(kuolieArrayList!=null&&kuolieArrayList.size()>0) {
           for (int i = 0; i < kuolieArrayList.size(); i++) {
               Chat_KuoLie kuolie = kuolieArrayList.get(i);
               String type = kuolie.getType();
               // Each known type fills its own row and unknown types are skipped; a row with no
               // matching tag keeps the layout's default visibility.
               switch (type) {
                   case "我是":
                       bindTag(kuolie,ll_tashi,tv_tashi);
                       break;
                   case "我爱":
                       bindTag(kuolie,ll_taai,tv_taai);
                       break;
                   case "我玩":
                       bindTag(kuolie,ll_tawan,tv_tawan);
                       break;
                   case "我常":
                       bindTag(kuolie,ll_tachang,tv_tachang);
                       break;
                   default:
               }
           }
       }
       ll_kuolie.setVisibility(shownTags.size()>0?View.VISIBLE:View.GONE);
        // head_img is a path appended to the fixed server base.
        ImageLoader.getInstance().displayImage("https://api.matchapp.example/" + messageObject.getHead_img(), iv_header, Application.getInstance().displayOptions);
        statusText = (TextView) widow.findViewById(R.id.tv_kaishi);
        closeView = widow.findViewById(R.id.shanchu);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromPush)
                    EventBus.getDefault().post("", "TAG_DUANWANGL");
                RequestParams p = new RequestParams();

                p.put("ucode", getUserCode());
                p.put("type", "1");
                String uid = messageObject.getFrom_uid().equals(getUserInfo().getUid()) ? messageObject.getTo_uid() : messageObject.getFrom_uid();
                p.put("uid", uid);
                // Sends type 1 to notify; whatever the result code, the chat screen opens with the
                // message as obj_send, and the dialog closes after navigating.
                new ApiRequest(BaseActivity.this, "https://api.matchapp.example/notify", p, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        Bundle data = new Bundle();
                        data.putSerializable("obj_send", messageObject);
                        navigateWithBundle(ChatBoard_PiPei_Activity.class, data);
                        try {
                            matchDialog.dismiss();
                        } catch (Exception e) {
                        }

                    }
                });

            }
        });

        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from_uid = messageObject.getFrom_uid();
                Bundle bundle = new Bundle();
                // Opens the profile of the other party, never the current user's own.
                bundle.putString("uid",from_uid .equals(getUserInfo().getUid()) ? messageObject.getTo_uid() : messageObject.getFrom_uid());
                navigateWithBundle(Detial_Self_Activity.class, bundle);

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    matchDialog.dismiss();
                } catch (Exception e) {
                }
                // The dialog closes before the request, which sends type 0 with the other party's
                // uid; code 10006 is handled as a VIP result.
                RequestParams p = new RequestParams();
                p.put("ucode", getUserCode());
                p.put("type", "0");
                String uid = messageObject.getFrom_uid().equals(getUserInfo().getUid()) ? messageObject.getTo_uid() : messageObject.getFrom_uid();
                p.put("uid", uid);
                new ApiRequest(BaseActivity.this, "https://api.matchapp.example/notify", p, false, null, null, true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 10006) {
                            DialogHelper.handleVipResult(null, BaseActivity.this, msg.getData());
                        }
                    }
                });
            }
        });
        matchDialog.show();
    }
    /**
     * 根据手机分辨率从dp转成px
     *
     * @param dp
     */
    public int dpToPx(float dp) {
        // Example: density 2.75 and 10 dp give 27.5 + 0.5 = 28 px; adding 0.5 before the int cast
        // rounds to the nearest pixel for positive values.
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    @Override
    public void startActivity(Intent intent) {
        // Every startActivity from this class or its subclasses gets a slide-in from the right
        // with the current screen held in place, unless a later overridePendingTransition replaces
        // it.
        super.startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }
    protected void goToLogin() {
        // Opens the login screen first, then finishes the activities registered under tianjia.
        navigateTo(Login_main_Activity.class);
        finishActivityGroup("tianjia");
    }
    public UserInfo getUserInfo() {
        // Checks the in-memory session first. On a miss it parses the user_detail JSON from the
        // user_share_moshengren prefs and caches any parsed result in the session. Malformed JSON
        // prints a trace and returns null, as does an empty stored string.
        UserInfo ui = SessionState.getInstance().getUserInfo();
        if (ui == null) {
            SharedPreferences prefs = getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE);
            String json = PrefsHelper.getSecureString(prefs, "user_detail");
            if (!json.equals("")) {
                try {
                    Gson gson = new Gson();
                    ui = gson.fromJson(json, UserInfo.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
                if (ui != null)
                    SessionState.getInstance().setUserInfo(ui);
            }
        }
        return ui;
    }
    public void openImagePickerDefault() {
        openImagePicker(1);
    }
    public boolean isWeChatInstalled() {
        // Creates an API handle and registers the app id. It reports true only when the app is
        // installed and its supported API level is at least the fixed threshold.
        IWXAPI api2 = WXAPIFactory.createWXAPI(this, null);
        api2.registerApp(WechatPay.APP_ID);
        boolean isPaySupported = api2.isWXAppInstalled()
                && api2.getWXAppSupportAPI() >= 570425345;
        return isPaySupported;
    }
}
