/*
 * Android service that clients cannot bind to, with helpers that read the stored ucode and the
 * logged-in user. User data comes from the in-memory SessionState first. Failing that, it comes
 * from a JSON copy in private shared preferences, which is then cached back into SessionState.
 */
package com.belbetro.moshengren.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;

public class BaseService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String getUcode(Context context){
        Object ucode = PreferenceUtils.get(context, "ucode", "");
        return ucode.toString();
    }

    /**
     * Returns null when neither the session nor the stored JSON yields a user. An empty stored
     * string and JSON that Gson cannot parse both end this way.
     */
    public UserInfo getUserInfo(){
        UserInfo userInfo = SessionState.getInstance().getUserInfo();
        if (userInfo == null) {
            SharedPreferences phoneInfo = getSharedPreferences("user_share_moshengren", MODE_PRIVATE);
            String user_detail = PrefsHelper.getSecureString(phoneInfo, "user_detail");
            if (!user_detail.equals("")) {
                try {
                    userInfo = new Gson().fromJson(user_detail, UserInfo.class);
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
}
