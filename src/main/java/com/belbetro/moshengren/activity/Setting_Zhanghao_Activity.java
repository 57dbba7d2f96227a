/*
 * Account-security settings screen: it shows the user's id and phone, hides or shows rows by login
 * type, and lists the app's permission status. onCreate and the "TAG_LOGINFRESH" subscriber run
 * the same phone-display logic. onResume rebuilds five permission rows into the RecyclerView each
 * time the screen returns to the foreground. The bind-phone and change-phone clicks open
 * Login_Register_Activity with type 3 or 4. Account deletion is confirmed in a dialog, sent to the
 * server, then followed by local session cleanup and an exit event.
 */
package com.belbetro.moshengren.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.PermissionTipAdapter;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.entity.TeQuan;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;

import io.agora.rtc.RtcEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_zhanghao)
public class Setting_Zhanghao_Activity extends BaseActivity {

    @ViewInject(R.id.tv_zhanghaoid)
    private TextView  zhanghaoIdText;

    @ViewInject(R.id.tv_phone)
    private TextView  phoneText;

    @ViewInject(R.id.img_jump)
    private ImageView  jumpImage;

    @ViewInject(R.id.recyclerview_tequan)
    private RecyclerView  tequanRecycler;

    @ViewInject(R.id.ll_zhaohuimima)
    private LinearLayout  zhaohuiLayout;

    @ViewInject(R.id.ll_weixin)
    private LinearLayout weixinLayout;

    /**
     * Each array is passed as one group to hasPermissions in onResume, so both location
     * permissions (and both storage permissions below) decide a single row.
     */
    public static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public static String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    public static String[] storagePermissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Both are rebuilt in onResume; tequanList is cleared first so rows never accumulate across
     * resumes.
     */
    PermissionTipAdapter adapter;
    ArrayList<TeQuan> tequanList=new ArrayList<>();

    /**
     * Re-applies the phone display after an EventBus post tagged "TAG_LOGINFRESH"; the posted
     * string itself is not read.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void OnLoginRefresh(String fresh) {
        String is_login = getUserInfo().getIs_login();
        final String phone = getUserInfo().getPhone();
        // When is_login is "1", the phone is shown and the WeChat row hidden; any other value
        // hides the password-recovery row instead. If that phone is null or empty, the text is
        // "未绑定" and the early return keeps the jump arrow visible; every other path reaches the
        // last line and hides the arrow.
        if(is_login.equals("1")){
            phoneText.setText(phone);
            weixinLayout.setVisibility(View.GONE);
        }else{
            zhaohuiLayout.setVisibility(View.GONE);
            if(phone==null||phone.equals("")){
                phoneText.setText("未绑定");
                jumpImage.setVisibility(View.VISIBLE);
                return;
            }else{
                phoneText.setText(phone);
            }
        }
        jumpImage.setVisibility(View.GONE);
    }

    // 根据Context判断系统是否开启了通知权限
    private boolean isNotificationEnabled(final Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return true;
    }

    /**
     * Opens the bind flow (type 3) only when the stored phone is null, empty or not exactly 11
     * characters long; an 11-character phone makes the click do nothing.
     */
    @Event(R.id.ll_bindPhone)
    private void onBindPhoneClick(View view) {
        String phone = getUserInfo().getPhone();
        if(phone==null||phone.equals("")||phone.length()!=11){
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putInt("type", 3);
            navigateWithBundle(Login_Register_Activity.class, bundle);
        }
    }

    /**
     * Only a callback index of 1 from the two-button dialog leads to deleteAccount.
     */
    @Event(R.id.tv_deleteAccount)
    private void onDeleteAccountClick(View view) {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showTwoButtonDialog(2, "温馨提示", "确认", "点错了", null, "是否销毁您的所有信息？不可恢复请谨慎操作", new DialogHelper.IndexCallback() {
            @Override
            public void onSelect(int index) {
                if(index==1){
                    if(index==1){
                        deleteAccount();
                    }
                }
            }
        });
    }

    /**
     * Posts the user code to the delete endpoint; only msg.what == 0 triggers local cleanup.
     */
    private void deleteAccount(){
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        new ApiRequest(Setting_Zhanghao_Activity.this, "http://backend.example/delUser", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    try {
                        // Cleanup runs in this order: stop the RTC engine, drop match info, wipe
                        // preferences, sign off the analytics profile, blank "ucode", remove the
                        // stored user detail and password, then post "close" on "TAG_EXIT". An
                        // exception stops the remaining steps and is swallowed.
                        RtcEngine.destroy();
                        SessionState.getInstance().setMatchInfo(null);
                        PreferenceUtils.clearAll(Setting_Zhanghao_Activity.this);
                        MobclickAgent.onProfileSignOff();
                        PreferenceUtils.putString(Setting_Zhanghao_Activity.this, "ucode", "");
                        SharedPreferences userSp = activity.getSharedPreferences("user_share_moshengren",
                                Context.MODE_PRIVATE);
                        PrefsHelper.removeKey(userSp, "user_detail");
                        PrefsHelper.removeKey(userSp, "current_pwd");
                        EventBus.getDefault().post("close", "TAG_EXIT");

                    }catch (Exception e){

                    }
                }
            }
        });
    }

    /**
     * Unlike bind, this always opens Login_Register_Activity with type 4 and the current phone,
     * whatever its value.
     */
    @Event(R.id.ll_changePhone)
    private void onChangePhoneClick(View view) {
        String phone = getUserInfo().getPhone();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", 4);
        navigateWithBundle(Login_Register_Activity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same visibility rules as the "TAG_LOGINFRESH" subscriber; the early return only skips
        // hiding the arrow.
        emojiTitle.setText("账号安全");
        // Concatenation with "" turns the uid into text whatever its type.
        zhanghaoIdText.setText(""+getUserInfo().getUid());
        String is_login = getUserInfo().getIs_login();
        final String phone = getUserInfo().getPhone();
        if(is_login.equals("1")){
            phoneText.setText(phone);
            weixinLayout.setVisibility(View.GONE);
        }else{
            zhaohuiLayout.setVisibility(View.GONE);
            if(phone==null||phone.equals("")){
                phoneText.setText("未绑定");
                jumpImage.setVisibility(View.VISIBLE);
                return;
            }else{
                phoneText.setText(phone);
            }
        }
        jumpImage.setVisibility(View.GONE);
    }

    /**
     * Rebuilt on every resume so that returning from system settings shows current grants. Rows
     * come in a fixed order: storage, camera, location, microphone, notifications. Each row reads
     * "已开启" when granted and "去设置" otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        tequanList.clear();

        boolean storage = hasPermissions(storagePermissions);
        boolean camera = hasPermissions(cameraPermissions);
        boolean location = hasPermissions(locationPermissions);
        boolean audio = hasPermissions(audioPermissions);

        if(storage){
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问存储权限","已开启"));
        }else{
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问存储权限","去设置"));
        }
        if(camera){
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问相机权限","已开启"));
        }else{
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问相机权限","去设置"));
        }
        if(location){
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问位置权限","已开启"));
        }else{
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问位置权限","去设置"));
        }
        if(audio){
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问麦克风权限","已开启"));
        }else{
            tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问麦克风权限","去设置"));
        }
        boolean notifiEnable = false;
        // VERSION_CODES.N is API 24, so API 25 and above use NotificationManagerCompat. API 24 and
        // below use the reflective AppOps check, which reports enabled on failure.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            NotificationManagerCompat notification = NotificationManagerCompat.from(this);
            boolean isOpened = notification.areNotificationsEnabled();
            if(isOpened){
                tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问通知权限","已开启"));
            }else{
                tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问通知权限","去设置"));
            }
        }else{
            notifiEnable = isNotificationEnabled(this);
            if(notifiEnable){
                tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问通知权限","已开启"));
            }else{
                tequanList.add(new TeQuan(R.mipmap.ic_launcher,"允许一个陌生人访问通知权限","去设置"));
            }
        }

        // A fresh layout manager and adapter are attached on each resume rather than notifying the
        // old adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new PermissionTipAdapter(this,tequanList);
        tequanRecycler.setLayoutManager(layoutManager);
        tequanRecycler.setAdapter(adapter);
    }
}
