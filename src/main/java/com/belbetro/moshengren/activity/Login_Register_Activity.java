/*
 * Drives one phone form used in four modes chosen by the "type" extra: type 1 registers, types 2
 * and 4 reset a password, and type 3 binds a phone to the current user. Three text watchers track
 * whether phone, code and password are non-blank, and the next button is highlighted only when all
 * three are. Requesting a code opens a captcha dialog; when TAG_TIMELIMIT arrives, a 60-second
 * SmsCodeTimer locks the button through codeReady. Submit validates the fields, posts them to the
 * mode's endpoint, then logs in again or refreshes the user. The TAG_LOGINFRESH handler, active
 * only while resumed, routes the result.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.CustomImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_register)
public class Login_Register_Activity extends BaseActivity {
    @ViewInject(R.id.tv_title1)
    public TextView titleView;
    /**
     * True for types 2 and 4. It is passed along with the phone to the captcha dialog.
     */
    boolean resetMode = false;
    /**
     * Taken from the "type" extra in onCreate, defaulting to 0. It selects the title, the
     * endpoint, the step after success and the routing on refresh.
     */
    int registerType = 0;
    String titleText = "";
    /**
     * Filled only for types 3 and 4, from the "phone" extra. getStringExtra can return null, hence
     * the null check in onCreate.
     */
    String presetPhone = "";
    @ViewInject(R.id.login_et_phone)
    private EditText phoneInput;
    /**
     * Each of the three flags is kept by one watcher. The next button is highlighted only while
     * all three are true.
     */
    boolean phoneFilled = false;
    @ViewInject(R.id.et_check_code)
    private EditText checkCodeInput;
    boolean codeFilled = false;
    @ViewInject(R.id.login_et_password)
    private EditText passwordInput;
    boolean passwordFilled = false;
    @ViewInject(R.id.cv_bg)
    private CustomImageView bgView;
    @ViewInject(R.id.xiayibu)
    private TextView nextButton;
    @ViewInject(R.id.bt_get_check_code)
    private Button getCodeButton;
    /**
     * Counts 60 s in 1 s ticks. It is started by onSmsSent and cancelled in onDestroy.
     */
    SmsCodeTimer codeTimer = new SmsCodeTimer(60000L,1000L);
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // The watcher reads the field itself and trims it, so spaces alone leave the flag
            // false. Example: with phone and code filled but password blank, the text stays
            // #333333 and the background is hidden. Typing a password then turns the text white
            // and shows the background.
            if (!phoneInput.getText().toString().trim().equals(""))
                phoneFilled = true;
            else
                phoneFilled = false;
            if( phoneFilled && codeFilled && passwordFilled)
            {
                bgView.setVisibility(View.VISIBLE);
                nextButton.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                bgView.setVisibility(View.GONE);
                nextButton.setTextColor(Color.parseColor("#333333"));
            }
        }
    };
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // Follows the same rule as the phone watcher, applied to the check code.
            if (!checkCodeInput.getText().toString().trim().equals(""))
                codeFilled = true;
            else
                codeFilled = false;

            if(phoneFilled && codeFilled && passwordFilled)
            {
                bgView.setVisibility(View.VISIBLE);
                nextButton.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                bgView.setVisibility(View.GONE);
                nextButton.setTextColor(Color.parseColor("#333333"));
            }
        }
    };
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // Follows the same rule again, for the password; whichever watcher fires last decides
            // the button's look.
            if (!passwordInput.getText().toString().trim().equals(""))
                passwordFilled = true;
            else
                passwordFilled = false;

            if(phoneFilled && codeFilled && passwordFilled)
            {
                bgView.setVisibility(View.VISIBLE);
                nextButton.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                bgView.setVisibility(View.GONE);
                nextButton.setTextColor(Color.parseColor("#333333"));
            }
        }
    };
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String info) {
        // Every login-group screen subscribes to this tag, so only the foreground one routes.
        if(resumed) {
            // Type 1 returns without finishing the group, so the detail page opens over the login
            // screens. Types 2 (after opening home) and 3 (with a toast), and any other type, close
            // the whole login group.
            switch(registerType)
            {
                case 1:
                    startActivity(new Intent(Login_Register_Activity.this, Detial_Add_Activity.class));
                    return;
                case 2:
                    startActivity(new Intent(Login_Register_Activity.this, HomeActivity.class));
                    break;
                case 3:
                    AppUtils.showToast(this, "绑定成功");
                    break;
            }
            finishActivityGroup("login");
        }

    }
    @Event(R.id.back)
    private void onBackClick(View view)
    {
        exitWithAnimation();
    }
    @Event(R.id.xiayibu)
    private void onNextClick(View view)
    {
        submit();
    }

    @Event(R.id.bt_get_check_code)
    private void onGetCodeClick(View view)
    {
        // While the countdown runs, codeReady is false and taps do nothing, with no toast.
        if(codeReady) {
            String phone = phoneInput.getText().toString().trim();
            // Only the length is checked. The value must be exactly 11 characters, so 10
            // characters are rejected, but the characters are not verified as digits.
            if (phone.length() != 11) {
                AppUtils.showToast(this, "请输入正确手机号码");
            } else {
                DialogHelper.showCaptchaDialog(this, phone, resetMode);
            }
        }
    }

    /**
     * False from the first countdown tick until onFinish. It stays true while the captcha dialog
     * is open and before TAG_TIMELIMIT starts the timer.
     */
    boolean codeReady = true;
    @Subscriber(tag = "TAG_TIMELIMIT")
    private void onSmsSent(String info) {
        AppUtils.showToast(this, "短信验证码已发出");
        // Starting the timer here rather than on the click means the lock begins only once a code
        // has been sent.
        codeTimer.start();
    }
    private void submit() {
        String code = checkCodeInput.getText().toString().trim();
        final  String phone = phoneInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        // The checks run in order: phone, then code, then password. The first failure toasts and
        // returns before any dialog or request is made.
        if (phone.length() != 11) {

            AppUtils.showToast(this, "请输入正确手机号码");
            return;
        } else if (code.length() == 0) {
            AppUtils.showToast(this, "请输入验证码");
            return;
        } else if (password.length() == 0) {

            AppUtils.showToast(this, "请输入密码");
            return;
        }
        // A non-cancelable loading dialog. The callback dismisses it first, whatever the result.
        final  Dialog loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        String url = "";
        // Types 2 and 4 share the reset endpoint, and only binding adds the stored ucode. Any
        // other type leaves url empty.
        switch(registerType)
        {
            case  4:
                url = "https://api.service.example/forget";
                break;
            case  3:
                params.put("ucode", getUserCode());
                url = "https://api.service.example/binding";
                break;
            case 2:
                url = "https://api.service.example/forget";
                break;
            case 1:
                url = "https://api.service.example/register";
                break;

        }

        new ApiRequest(this, url, params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg)
            {
                try {
                    // Errors from dismissing are swallowed, so the result is still handled.
                    loadingDialog.dismiss();
                }catch (Exception e){}

                // On failure nothing else happens: there is no toast, and the fields are kept for
                // another try.
                if (msg.what == 0) {

                    String info = msg.getData().getString("data");
                    LogUtils.logDebug("infoinfo", "info=" + info);
                    switch(registerType)
                    {
                        case 4:
                        case 2:
                            // After a reset, the user is logged in with the typed phone and the
                            // new password.
                            UserApi.login(Login_Register_Activity.this,phone, password);
                            break;
                        case 3:
                            UserApi.refreshUser(Login_Register_Activity.this);
                            break;
                        case 1:
                            JSONObject strInfo ;
                            String phoneMumber = "" ;
                            try {
                                // Registration logs in with the phone the server returns, not the
                                // typed one. If the data has no "phone" key or is not JSON, no
                                // login follows and the screen stays open.
                                strInfo = new JSONObject(info);
                                if(strInfo.has("phone")) {
                                    phoneMumber = strInfo.getString("phone");
                                    UserApi.login(Login_Register_Activity.this,phoneMumber, password);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }

                }
            }
        });

    }
    boolean resumed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity("login",  this);
        registerType = getIntent().getIntExtra("type", 0);
        switch(registerType)
        {
            case 1:
                titleText = "注册账号";
                resetMode = false;
                break;
            case 2:
                titleText = "找回密码";
                resetMode = true;
                break;
            case 3:
                titleText = "绑定手机";
                resetMode = false;
                presetPhone = getIntent().getStringExtra("phone");
                break;
            case 4:
                titleText = "修改密码";
                resetMode = true;
                presetPhone = getIntent().getStringExtra("phone");
                break;
        }
        // The watchers are attached before the preset phone is written, so setText runs the phone
        // watcher and sets phoneFilled.
        phoneInput.addTextChangedListener(phoneWatcher);
        checkCodeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        if(presetPhone != null) {
            phoneInput.setText(presetPhone);
        }
        emojiTitle.setText("");
        titleView.setText(titleText);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching this screen's button after it is
        // destroyed.
        codeTimer.cancel();
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can reach codeReady and getCodeButton.
     */
    class SmsCodeTimer extends CountDownTimer {

        public SmsCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeReady = false;
            getCodeButton.setTextColor(Color.parseColor("#666666"));
            getCodeButton.setBackgroundColor(Color.parseColor("#e5e5e5"));
            getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_regieste_pressed));
            // Shows whole seconds left, truncated: 45300 ms shows 45秒.
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the normal look and re-enables code requests.
            getCodeButton.setText("重新获取");
            codeReady = true;
            getCodeButton.setTextColor(Color.parseColor("#ffffff"));
            getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_regieste_normal));
        }
    }

}
