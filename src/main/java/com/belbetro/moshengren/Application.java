/*
 * Starts the app's shared services when the process is created and keeps static handles to them.
 * onCreate stores the instance, initializes xUtils and the keyboard preferences, and builds the
 * image loader, whose downloader passes each remote uri through HttpHelper2.serverUrl. It also
 * registers the tracker whose callbacks keep currentActivity pointing at the resumed Activity.
 * WeChat and push registration wait for the stored consent value: onCreate runs onPrivacyAgreed
 * when that value is set, and it can be called again later.
 */
package com.belbetro.moshengren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belbetro.moshengren.config.WechatPay;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.Type;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's Application: a singleton Context, the tracker of the resumed Activity, the image
 * loader and its display options, and the WeChat API, which starts once privacy consent is given.
 */
public class Application extends android.app.Application {

    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    private static Application instance;
    /**
     * Written only by ActivityTracker. It is null until the first Activity resumes and again after
     * the tracked Activity is destroyed, so callers of getContext and getCurrentActivity must
     * handle null.
     */
    private static Activity currentActivity;

    /**
     * Created once by onPrivacyAgreed, so it stays null while the user has not consented.
     */
    public static IWXAPI wxApi;

    /**
     * All four options come from one builder with identical settings, and displayOptions is also
     * the loader's default.
     */
    public DisplayImageOptions displayOptions;
    public DisplayImageOptions imageOptions;
    public DisplayImageOptions options;
    public DisplayImageOptions displayImageOptions;

    public static Application getInstance() {
        return instance;
    }

    /** The Activity on top, for dialogs and the floating window that need one. */
    public static Activity getContext() {
        return currentActivity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        Type.KeyboardPrefs.init(this);
        initImageLoader();
        registerActivityLifecycleCallbacks(new ActivityTracker());

        // The consent flag is read as text, and the default "0" makes a fresh install count as not
        // agreed.
        String consent = PreferenceUtils.getValue(this, "msr_yinsixieyi", "0").toString();
        if (!consent.equals("") && !consent.equals("0")) {
            onPrivacyAgreed();
        }
    }

    /**
     * Starts what waits for the user's consent: the WeChat API, and the push registration whose
     * device token HomeActivity sends to the server as the client id.
     */
    public void onPrivacyAgreed() {
        // The null check keeps a repeated call from creating and registering a second API object,
        // while the push registration below runs on every call.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WechatPay.APP_ID, true);
            wxApi.registerApp(WechatPay.APP_ID);
        }
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // A failed registration leaves currentAccount unchanged.
                MatchState.currentAccount = deviceToken;
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher);
        displayOptions = builder.build();
        imageOptions = builder.build();
        options = builder.build();
        displayImageOptions = builder.build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new ServerImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Fetches remote images from the server that the app's setting names. */
    private static class ServerImageDownloader extends BaseImageDownloader {
        ServerImageDownloader(android.content.Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Only network fetches are rewritten; the base class opens the connection to the url
            // that serverUrl returns.
            return super.getStreamFromNetwork(HttpHelper2.serverUrl(imageUri), extra);
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares against the tracked Activity so that destroying a background Activity after
            // another has resumed does not clear the reference.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
