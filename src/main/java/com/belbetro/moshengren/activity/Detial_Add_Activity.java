/*
 * Profile completion screen that gathers avatar, nickname, sex and age into one RequestParams and
 * submits it through UserApi.addUser. onCreate seeds the params with the user code and with any
 * WeiXin profile passed under "weixin". It then keeps "sex" in the params in step with the radio
 * group. The avatar arrives through the TAG_TOUXIANGXUANZE event after the camera permission and
 * image picker, and TAG_LOGINFRESH opens the home screens and finishes the "login" activity group.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.WeiXin;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.ClearEditText;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import java.util.Calendar;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tinajia_ziyuan)
public class Detial_Add_Activity extends BaseDetialActivity {

    @ViewInject(R.id.tv_nickname)
    public ClearEditText editText;
    @ViewInject(R.id.iv_touxiang)
    public XCRoundRectImageView touxiang_img;
    @ViewInject(R.id.rg_sex_select)
    private RadioGroup rg_sex_select;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.rb_nan)
    private RadioButton rbnan;
    @ViewInject(R.id.rb_nv)
    private RadioButton rbnv;
    /**
     * Shared for the whole screen, with each field put as it changes; setupAgeView also receives
     * it, and the submit sends whatever it holds.
     */
    RequestParams params = new RequestParams();
    /**
     * Both start empty, and the submit checks treat an empty value as not chosen.
     */
    String touxiang = "",sex  = "";


    @Event(R.id.iv_bt)
    private void onSubmitClick(View view) {
        String nickName = editText.getText().toString().trim();

        // Checks run in order and stop at the first failure with a toast; a trimmed nickname of 11
        // characters is refused, while 10 passes.
        if (touxiang.equals("")) {
            AppUtils.showToast(Detial_Add_Activity.this, "请上传头像");
        } else if (nickName.equals("")) {
            AppUtils.showToast(Detial_Add_Activity.this, "请填写昵称");
        } else if (nickName.length() > 10) {
            AppUtils.showToast(Detial_Add_Activity.this, "昵称长度不能超过10位");
        } else if (AppUtils2.containsInvalidChars(nickName)) {
            AppUtils.showToast(Detial_Add_Activity.this, "昵称中不能含有表情");
        }  else if (sex.equals("")) {
            AppUtils.showToast(Detial_Add_Activity.this, "请选择性别");
        } else {
            // name is put before the age check runs, so it stays in params even if the age check
            // then fails.
            params.put("name", nickName);
            String age = tv_age.getText().toString().trim();
            // An empty text means no age has been set yet.
            if(age.equals("")) {
                AppUtils.showToast(Detial_Add_Activity.this, "请选择年龄");
                return;
            }
            UserApi.addUser(Detial_Add_Activity.this, params);
        }
    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        goToLogin();
    }

    @Event(R.id.iv_touxiang)
    private void onAvatarClick(View view) {
        // Code 13 is handled in onPermissionGranted, which sets uploadKey to head_img and opens
        // the image picker.
        checkAndRequest(MatchState.cameraPermissions, 13);
    }

    @Event(R.id.tv_age)
    private void onAgeClick(View view) {
        // Hides the keyboard so it does not stay up over the date picker.
        Type.ScreenUtils.hideKeyboard(editText);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; month and day are zero-padded, so month 3
        // and day 5 become "03" and "05".
        String month = (c.get(Calendar.MONTH) + 1) + "";
        String day = c.get(Calendar.DAY_OF_MONTH) + "";
        if (month.length() < 2) {
            month = "0" + month;
        }
        if (day.length() < 2) {
            day = "0" + day;
        }
        // today's date 18 years back
        year = year - 18;
        showDatePicker(year + "-" + month + "-" + day);
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String imgUrl) {
        touxiang = imgUrl;
        // Replaces any head_img seeded from the WeiXin profile in onCreate.
        params.put("head_img", touxiang);
        ImageLoader.getInstance().displayImage("https://api.app.example/" + touxiang, touxiang_img, Application.getInstance().imageOptions);
    }


    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String tags) {
        startActivity(new Intent(Detial_Add_Activity.this, HomeActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("one", "1");
        // Opens HomeActivity, then Home_KuoLie_Activity with extra one=1, and finishes the
        // activities registered under "login", this one included since onCreate registers it.
        navigateWithBundle(Home_KuoLie_Activity.class, bundle);
        finishActivityGroup("login");
    }

    @Override
    public void onPermissionGranted(int reqCode) {
        super.onPermissionGranted(reqCode);
        switch (reqCode) {
            case 13:
                LogUtils.logDebug("tianjia", "点击");
                uploadKey = "head_img";
                openImagePicker(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity("login", this);
        actionBar.hide();
        params.put("ucode", getUserCode());
        // sex is still "" here; it is put again below once the profile or the radio group supplies
        // a value.
        params.put("sex", sex);
        Intent intent = getIntent();
        if (intent.hasExtra("weixin")) {
            WeiXin weiXin = (WeiXin) intent.getSerializableExtra("weixin");
            if (weiXin != null) {
                // A null avatar becomes "", so the empty checks here and in onSubmitClick cover
                // both cases.
                touxiang = weiXin.getHeadimgurl() != null ? weiXin.getHeadimgurl() : "";
                if (touxiang != null && !touxiang.equals("")) {
                    params.put("head_img", touxiang);
                    ImageLoader.getInstance().displayImage("https://api.app.example/" + touxiang, touxiang_img, Application.getInstance().imageOptions);
                }
                if (weiXin.getNickname() != null && !weiXin.getNickname().equals("")) {
                    params.put("name", weiXin.getNickname());
                    editText.setText(weiXin.getNickname() + "");
                }

                sex = weiXin.getSex() != null ? weiXin.getSex() : "";
                params.put("sex", sex);
                if (sex != null && !sex.equals("")) {
                    // Only "男" and "女" check a button, and any other value leaves both buttons
                    // unchecked.
                    switch (sex) {
                        case "男":
                            rbnan.setChecked(true);
                            break;
                        case "女":
                            rbnv.setChecked(true);
                            break;
                    }
                }

            }
        }
        // The listener is attached after the presets above, so their setChecked calls do not fire
        // it.
        rg_sex_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_nan:
                        sex = "男";
                        break;
                    case R.id.rb_nv:
                        sex = "女";
                        break;
                }
                // Put on every change, so params always holds the last choice.
                params.put("sex", sex);
            }
        });
        setupAgeView(tv_age,params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to goToLogin, and super.onKeyDown is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToLogin();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
