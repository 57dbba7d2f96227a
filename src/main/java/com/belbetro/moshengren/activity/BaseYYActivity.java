/*
 * Base activity for the voice chat screens. It adds user session lookups, a slide-out exit used
 * for back presses, EventBus registration tied to create and destroy, and status bar styling.
 * onCreate injects views with xUtils before registering with EventBus, so a subclass's layout and
 * fields are ready once super.onCreate returns. getUserInfo prefers the in-memory SessionState and
 * falls back to JSON kept in shared preferences, caching a successful parse back into
 * SessionState.
 */
package com.belbetro.moshengren.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;

import org.xutils.x;

import org.simple.eventbus.EventBus;

public class BaseYYActivity extends PermissionActivity {

    /**
     * Filled by subclasses; ChatBoard_YY_Activity sets it from its launching intent.
     */
    ChatMessage chatMessage;

    @Override
    public String getUserCode() {
        return PreferenceUtils.get(this, "ucode", "").toString();
    }

    public UserInfo getUserInfo() {
        UserInfo userInfo = SessionState.getInstance().getUserInfo();
        if (userInfo == null) {
            SharedPreferences sp = getSharedPreferences("user_share_moshengren", MODE_PRIVATE);
            String detail = PrefsHelper.getSecureString(sp, "user_detail");
            // An empty stored string skips parsing and the method returns null. A
            // JsonSyntaxException is only printed, which leaves userInfo null, so nothing is
            // cached.
            if (!detail.equals("")) {
                try {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(detail, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (userInfo != null) {
                    SessionState.getInstance().setUserInfo(userInfo);
                }
            }

        }
        return userInfo;
    }

    public static String formatDuration(int callMessageTime) {
        // Formats seconds as minutes:seconds, zero-padding only the seconds: 65 gives "1:05", 125
        // gives "2:05" and 600 gives "10:00".
        return callMessageTime % 60 < 10 ? callMessageTime / 60 + ":0" + callMessageTime % 60 : callMessageTime / 60 + ":" + callMessageTime % 60;
    }

    protected void exitWithSlideOut() {
        finish();
        // Applied right after finish so it animates this activity's exit; 0 means no enter
        // animation for the screen underneath.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }


    @Override
    public void onBackPressed() {
        exitWithSlideOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Balanced by the unregister in onDestroy; from here on the @Subscriber methods of
        // subclasses receive events.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false clears it, while the OR and AND-NOT keep
     * every other visibility flag as it was; below API 23 nothing changes.
     */
    public void setLightStatusBar(boolean dark) {
        // 状态栏背景是否白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (dark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }

}
