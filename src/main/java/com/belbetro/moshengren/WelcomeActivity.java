/*
 * Launch screen that asks for the privacy agreement before startup and then signs the user in
 * automatically. onResume reads the "msr_yinsixieyi" flag. Without it, showPrivacyDialog asks
 * first, and agreeing stores the flag and calls autoLogin; with it, autoLogin runs directly.
 * autoLogin tries a saved phone and password, then a saved unionid, and otherwise opens
 * Login_main_Activity; both network logins end in handleLoginResult. A later "TAG_LOGINFRESH"
 * event, received through the bus registered in onCreate, routes to Detial_Add_Activity or
 * HomeActivity based on the cached user's resources value.
 */
package com.belbetro.moshengren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.belbetro.moshengren.activity.Detial_Add_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Login_main_Activity;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.utils.UserApi;

import org.simple.eventbus.Subscriber;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * SharedPreferences file "user_share_moshengren", opened in autoLogin and passed to the login
     * requests; getUserInfo opens the same file on its own.
     */
    private SharedPreferences prefs;


    //登陆刷新后根据资料是否完善跳转
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String data) {

        // Receives "TAG_LOGINFRESH" events only while the activity is registered, between onCreate
        // and onDestroy.
        LogUtils.logDebug("handle", "TAG_LOGINFRESH");

        // When neither the session nor the cached "user_detail" JSON yields a user, no screen
        // opens, but the activity still finishes below.
        if (getUserInfo() != null) {

            String resource = getUserInfo().getResources();
            // A missing, empty or "0" resources value sends the user to Detial_Add_Activity, while
            // any other value, such as "3", goes to HomeActivity.
            if (isNullOrEmpty(resource) || resource.equals("0")) {
                startActivity(new Intent(this, Detial_Add_Activity.class));
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }

        finishWithAnimation();
    }

    /**
     * Starts the push and analytics SDKs, then picks a login path. It is called only from onResume
     * once the agreement flag is set, or from the dialog's agree branch, so these SDKs start only
     * after agreement.
     */
    private void autoLogin() {

        PushAgent.getInstance(this).onAppStart();
        //友盟统计
        MobclickAgent.onResume(this);

        prefs = getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE);
        String account = PrefsHelper.getSecureString(prefs, "current_username");
        String passwd = PrefsHelper.getSecureString(prefs, "current_pwd");


        boolean isExist = false;
        // Phone login needs both values non-empty; for example, a saved account with an empty
        // password falls through to the unionid path.
        if (!account.equals("") && null != passwd && !passwd.equals("")) {
            isExist = true;
        }

        if (isExist) {
            loginByPhone(account, passwd, prefs);
        } else {

            // Fallback path: a unionid stored through PreferenceUtils under "base_unionid", which
            // reads as "" when absent.
            String unionid = PreferenceUtils.getValue(this, "base_unionid", "").toString();
            LogUtils.logDebug("welcome", "wel unionid=" + unionid);

            if (unionid.equals("")) {
                //进入登陆界面
                LogUtils.logDebug("welcome", "进入登陆界面");
                startActivity(new Intent(this, Login_main_Activity.class));
                // Finishing here removes the welcome screen, so pressing back from the login
                // screen does not return to it.
                finish();
            } else {
                loginByUnionId(unionid, prefs);
            }
        }
    }

    /**
     * True only for null or the exact empty string; whitespace such as " " counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        if (null == str || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared callback for both logins. msg.what 0 means success, and any other value sends the
     * user to the login screen. username is the phone number or the unionid and becomes the
     * analytics sign-in id.
     */
    private void handleLoginResult(Message msg, String username, SharedPreferences prefs, String pwd) {
        if (msg.what != 0) {
            //自动登陆失败，进入登陆页面
            AppUtils2.gotoLoginActivity(this);

        } else {

            MobclickAgent.onProfileSignIn(username);
            //拿到返回的用户信息并保存
            Bundle data = msg.getData();
            if (null != data) {
                // The response JSON under key "data" is parsed as UserInfo. Its ucode is stored
                // under "ucode", the key getUcode2 reads back, before UserApi.refreshUser runs.
                String content = data.getString("data");
                UserInfo userInfo = new Gson().fromJson(content, UserInfo.class);

                PreferenceUtils.putString(this, "ucode", userInfo.getUcode());

                /******刷新用户信息保存********/
                UserApi.refreshUser(this);
            }
        }
    }


    /**
     * Posts phone, password and device id to the login endpoint. Unlike loginByUnionId, it hands
     * ApiRequest the prefs and the "user_detail" key, the key getUserInfo reads its cached JSON
     * from.
     */
    private void loginByPhone(final String phone, final String password, final SharedPreferences prefs) {

        //构建请求参数
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("password", password);
        params.add("deviceid", AppUtils2.getDeviceId(this));

        //开始网络请求
        new ApiRequest(this, "https://api.appserver.example/login",
                params, false, prefs, "user_detail", true, false,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        handleLoginResult(msg, phone, prefs, password);
                    }
                });
    }


    /**
     * Posts the unionid and device id to the wx_login endpoint with no prefs or key for
     * ApiRequest; the callback passes null as the password.
     */
    private void loginByUnionId(final String unionid, final SharedPreferences prefs) {

        //构建请求参数
        RequestParams params = new RequestParams();
        params.add("unionid", unionid);
        params.add("deviceid", AppUtils2.getDeviceId(this));

        //开始网络请求
        new ApiRequest(this, "https://api.appserver.example/wx_login",
                params, false, null, null, true, false,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        handleLoginResult(msg, unionid, prefs, null);
                    }
                });
    }

    private void showPrivacyDialog() {

        final DialogHelper dialogHelper = new DialogHelper(this);
        //显示一个dialog提示隐私协议
        dialogHelper.showPrivacyDialog(new DialogHelper.IndexCallback() {
            @Override
            public void onSelect(int index) {

                // Index 2 is agree and 1 is refuse; any other index does nothing and the activity
                // stays open.
                switch (index) {
                    case 2:
                        //点击同意
                        PreferenceUtils.putString(WelcomeActivity.this,"msr_yinsixieyi","1");
                        Application.getInstance().onPrivacyAgreed();
                        autoLogin();
                        break;

                    case 1:
                        //点击拒绝
                        finishWithAnimation();
                        break;
                }
            }
        });

    }

    /**
     * Returns the token stored under "ucode", or "" when none has been saved.
     */
    public String getUcode2() {
        //获取用户token
        return PreferenceUtils.getValue(this, "ucode", "").toString();
    }

    public UserInfo getUserInfo() {

        //获取用户信息
        UserInfo userInfo = SessionState.getInstance().getUserInfo();

        // Falls back to the cached JSON only when the session holds no user. A parsed user is put
        // into the session, so later calls skip the parse.
        if (userInfo == null) {

            SharedPreferences prefs = getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE);

            //先获取用户信息json串
            String userinfo = PrefsHelper.getSecureString(prefs, "user_detail");

            if (!userinfo.equals("")) {
                try {
                    // Malformed JSON is caught and leaves userInfo null, and Gson also returns
                    // null for the JSON text "null", so the result is checked before caching.
                    userInfo = new Gson().fromJson(userinfo, UserInfo.class);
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

    //结束界面并播放退出动画
    protected void finishWithAnimation() {
        finish();
        // Called after finish() so the slide animation applies to this activity's exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onLoginRefresh receive events; onDestroy unregisters so the bus stops
        // referencing the finished activity.
        org.simple.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.simple.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //是否同意过隐私政策
        String yinsi = PreferenceUtils.getValue(this, "msr_yinsixieyi", "0").toString();
        if (null != yinsi && !yinsi.equals("") && !yinsi.equals("0")) {

            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //是否同意过隐私政策
        String yinsi = PreferenceUtils.getValue(this, "msr_yinsixieyi", "0").toString();
        if (null != yinsi && !yinsi.equals("") && !yinsi.equals("0")) {

            // autoLogin runs on every resume while the flag is set, so each return to this
            // activity starts a new login attempt.
            autoLogin();
        } else {

            showPrivacyDialog();
        }

    }
}
