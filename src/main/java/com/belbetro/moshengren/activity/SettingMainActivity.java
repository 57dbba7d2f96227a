/*
 * Settings menu in which each row, wired through xUtils @Event, opens a sub-screen, the app-store
 * page, a web page with the user agreement or privacy policy, or a confirmation dialog. After
 * confirmation, logout tears down the Agora RTC engine and clears match info and stored preference
 * keys. It also posts an unregister event, signs off Umeng analytics and ends the session through
 * UserApi and AppUtils2. Clearing the cache runs CacheUtils.clear after confirmation and posts a
 * delayed message so the Handler reads and shows the new cache size. onCreate shows the current
 * size once.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.CacheUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.UserApi;

import io.agora.rtc.RtcEngine;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动-设置
 */

@ContentView(R.layout.activity_mysetting)
public class SettingMainActivity extends BaseActivity {

    @ViewInject(R.id.tv_huancun)
    private TextView cacheText;

    @Event(R.id.account_offlog)
    private void logout(View view) {
        // Logout is offered only while a session user exists; otherwise the click does nothing.
        if (SessionState.getInstance().getUserInfo() != null) {
            new DialogHelper(this).showTwoButtonDialog(2, null, getString(R.string.cancel), getString(R.string.sure), null, getString(R.string.are_you_sure_to_exit), new DialogHelper.IndexCallback() {
                @Override
                public void onSelect(int index) {
                    // Only index 2 goes on with logout; any other selection closes the dialog with
                    // no action.
                    if (index == 2) {
                        // All steps share one try block. An exception from any step skips every
                        // step after it and is dropped without a message.
                        try {
                            RtcEngine.destroy();
                            SessionState.getInstance().setMatchInfo(null);
                            // These four preference keys are reset to empty strings before the
                            // server logout is called.
                            PreferenceUtils.put(SettingMainActivity.this, "tv_yuyin_sex", "");
                            PreferenceUtils.put(SettingMainActivity.this, "tv_shengyin_sex", "");
                            PreferenceUtils.put(SettingMainActivity.this, "other_shengyin_sex", "");
                            PreferenceUtils.put(SettingMainActivity.this, "yinyuan_shengyin_sex", "");
                            UserApi.logout(SettingMainActivity.this);
                            EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
                            MobclickAgent.onProfileSignOff();
                            // The stored base_unionid and ucode are cleared only after the server
                            // logout call and the unregister event.
                            PreferenceUtils.put(SettingMainActivity.this, "base_unionid", "");
                            PreferenceUtils.put(SettingMainActivity.this, "ucode", "");
                            AppUtils2.logout(SettingMainActivity.this, true);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 评分
     *
     */
    @Event(R.id.rate_app)
    private void rateApp(View view) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Building the market URI from getPackageName() points the store listing at this app's
            // own package.
            String url = "market://details?id="
                    + getPackageName();
            intent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
        } catch (Exception e) {
            AppUtils.showToast(this, "您手机中暂无我们能够识别应用市场，请手动去设置");
            e.getStackTrace();
        }
    }

    @Event(R.id.open_blacklist)
    private void openBlacklist(View view) {
        navigateTo(SettingHeimingdanActivity.class);
    }

    @Event(R.id.open_about_us)
    private void openAboutUs(View view) {
        navigateTo(AboutUs_In_Activity.class);
    }

    @Event(R.id.open_help)
    private void openHelp(View view) {
        navigateTo(SettingBangZhuActivity.class);
    }

    @Event(R.id.open_user_protocol)
    private void openUserAgreement(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "《一个陌生人用户协议》");
        intent.putExtra("url", "https://api.service.example/agreement");
        startActivity(intent);
    }

    @Event(R.id.open_privacy_policy)
    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://api.service.example/agreement?id=8");
        startActivity(intent);
    }

    @Event(R.id.clear_cache)
    private void clearCache(View view) {
        new DialogHelper(this).showTwoButtonDialog(2, null, "取消", "确定", null, "是否立即清除缓存？", new DialogHelper.IndexCallback() {
            @Override
            public void onSelect(int index) {
                if (index == 2) {
                    // msg.what records the outcome: 1 after a successful clear and 2 after an
                    // exception. The handler acts only on 1, so after a failed clear the old size
                    // stays on screen.
                    Message msg = new Message();
                    try {
                        CacheUtils.clear(SettingMainActivity.this);
                        msg.what = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = 2;
                    }
                    // The size is read again one second later rather than at once.
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        });
    }

    @Event(R.id.open_account)
    private void openAccount(View view) {
        navigateTo(Setting_Zhanghao_Activity.class);
    }

    @Event(R.id.open_greeting)
    private void openGreeting(View view) {
        navigateTo(SettingDaZhaoHuActivity.class);
    }

    /**
     * Reads a ready-formatted size string from CacheUtils. If that throws, the label keeps its
     * previous text.
     */
    private void updateCacheSize() {
        try {
            String totalCacheSize = CacheUtils.getCacheSize(this);
            cacheText.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread while the activity is built, so updateCacheSize touches the
     * TextView on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateCacheSize();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("设置");

        updateCacheSize();
    }
}
