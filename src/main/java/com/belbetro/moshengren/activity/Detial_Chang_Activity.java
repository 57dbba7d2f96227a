/*
 * Edits the signed-in user's profile and sends the changes to the server. loadUserInfo fills each
 * row from getUserInfo(). Each row then opens a picker, a dialog, a permission request or a
 * location lookup, and results also arrive through event-bus subscribers. Every change is written
 * into the shared requestParams, which onCreate seeds with ucode. The save text or the back prompt
 * sends it with UserApi.updateUser. Question-and-answer entries are fetched one at a time,
 * answered in a dialog, collected in items and serialized into the "answer" parameter.
 */
package com.belbetro.moshengren.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.WenDaAdapter;
import com.belbetro.moshengren.db.ResourceKV;
import com.belbetro.moshengren.entity.Option;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.WenDa;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.service.LocationService;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.MyListView;
import com.belbetro.moshengren.view.pickerview.OnOptionsCallback;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_detial)
public class Detial_Chang_Activity extends BaseDetialActivity {

    /**
     * Holds only ucode plus the fields the user has changed. The back button counts its
     * "&"-separated pieces to decide whether there are unsaved edits.
     */
    RequestParams requestParams = new RequestParams();//修改资料参数
    @ViewInject(R.id.detial_touxiang)
    public ImageView mTouxiang;
    @ViewInject(R.id.detal_nichen)
    public EmojiconTextView mNickname;//昵称
    @ViewInject(R.id.detal_xingbie)
    public TextView mXingbie;//性别
    @ViewInject(R.id.detal_nianling)
    public TextView mNianling;//年龄
    @ViewInject(R.id.detal_xingzuo)
    public TextView mXingzuo;//星座
    @ViewInject(R.id.detal_qinggan)
    public TextView mQinggan;//情感
    @ViewInject(R.id.detal_zhiye)
    public TextView mZhiye;//职业
    @ViewInject(R.id.detal_diqu)
    public TextView mDiqu;//地区

    @ViewInject(R.id.list_wenda)
    public MyListView wendaList;
    WenDaAdapter adapter;
    /**
     * Backs the adapter, and its toString() is sent as "answer". It is seeded in onCreate from the
     * user's existing entries.
     */
    ArrayList<WenDa> items = new ArrayList<>();
    /**
     * Set only by showDialog, so the handler can refresh the open dialog's title.
     */
    TextView title;
    /**
     * The last question fetched by GetMashingTI. showDialog, the handler and the answer button all
     * read and change this same object.
     */
    WenDa pendingWenda;
    /**
     * Pickers are created on first tap and kept, so setOption configures and registers each
     * listener only once.
     */
    OnOptionsCallback pvCustomOptions3;
    OnOptionsCallback pvCustomOptions4;
    OnOptionsCallback pvCustomOptions2;
    /**
     * Posts the title change through the looper of the thread that built the activity. It is only
     * triggered by the refresh button inside the dialog, after title has been assigned.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                title.setText(pendingWenda.getTitle());
            }

        }
    };//handler修改title

    /**
     * Receives the result of the location service started after the location permission. A null
     * fix only shows a toast. Otherwise the city is both displayed and queued as "city".
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void updateLocation(BDLocation bdLocation) {

        if (bdLocation == null) {
            AppUtils.showToast(this, "定位失败");
        } else {
            String city = bdLocation.getCity(); //获取城市
            requestParams.put("city", city);
            mDiqu.setText(city);
        }
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void LoginFresh(String string) {
        exitWithAnimation();
    }

    /**
     * Removes by object equality, then rewrites "answer" from the remaining list. An emptied list
     * sends "[]".
     */
    @Subscriber(tag = "TAG_PK_SHANCHUWENDA")
    private void xiugaihunyin(WenDa wenDa) {
        items.remove(wenDa);
        adapter.setItems(items);
        LogUtils.logDebug("jsonshudu", "list=" + items.toString());
        requestParams.put("answer", items.toString());
    }

    /**
     * The string is a server-relative path. It is stored as head_img, and the host is prefixed to
     * load the preview.
     */
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void touxiang(String string) {
        requestParams.put("head_img", string);
        ImageLoader.getInstance().displayImage("https://api.server.example/" + string, mTouxiang, Application.getInstance().displayOptions);
    }

    @Subscriber(tag = "TAG_XIUGAINICHEN")
    private void nichen(String string) {
        mNickname.setText(string);
        requestParams.put("name", string);
    }

    @Subscriber(tag = "TAG_XIUGAIZHIYE")
    private void xiugaizhiye(String string) {
        mZhiye.setText(string);
        requestParams.put("occupation", string);
    }

    /**
     * jihe 1 opens the answer dialog with the fetched question, and 2 only replaces the title of
     * the open dialog. The local requestParams shadows the field, so this ucode-only request never
     * touches the pending profile edits. A non-zero msg.what, or empty data, leaves pendingWenda
     * unchanged.
     */
    private void GetMashingTI(int jihe) {
        //1:加载问答并弹窗，2：刷新弹窗中的问题
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUserCode());
        new ApiRequest(Detial_Chang_Activity.this, "https://api.server.example/matter", requestParams, false, null, null
                , true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtils.logDebug("data", "data=" + data);
                    if (!TextHelper.isNullOrEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<WenDa>() {
                        }.getType();
                        pendingWenda = gson.fromJson(data, type);
                        if (jihe == 1) {
                            showDialog();
                        } else if (jihe == 2) {
                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }


                    }

                }
            }
        });
    }


    @Event(R.id.detial_touxiang)
    private void Touxiang(View view) {
        // Request code 14 leads onPermissionGranted to open the avatar picker.
        checkAndRequest(MatchState.cameraPermissions, 14);

    }

    /**
     * Builds the options for a field from its name. jige sets the column layout: 1 is a single
     * list, 2 is the same list twice for a range, and 3 adds months 1 to 12 and days 1 to 29. Any
     * other value sets no data.
     */
    private void setOption(OnOptionsCallback pvCustomOptions, String name, TextView textView, int jige) {
        ArrayList resources = AppUtils2.buildResourceOptions(name, pvCustomOptions);
        LogUtils.logDebug("resourcesfield", "saixuan=" + resources.toString());
        ArrayList<String> iddb = new ArrayList<>();
        ArrayList<String> iddd = new ArrayList<>();
        switch (jige) {
            case 1:
                pvCustomOptions.setPicker(resources, null, null, false);
                break;
            case 2:
                pvCustomOptions.setPicker(resources, resources, null, false);
                break;
            case 3:
                for (int i = 1; i < 13; i++) {
                    String string = "" + i;
                    iddb.add(string);
                }
                for (int i = 1; i < 30; i++) {
                    String string = "" + i;
                    iddd.add(string);
                }
                pvCustomOptions.setPicker(resources, iddb, iddd, false);


        }

        pvCustomOptions.setTitle(name);
        // Only the third column wraps around, and the picker starts on the second entry of the
        // middle column.
        pvCustomOptions.setCyclic(false, false, true);
        pvCustomOptions.setSelectOptions(0, 1, 0);
        pvCustomOptions.setOnOptionsSelectListener(new OnOptionsCallback.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2) {
                // Reads the field description from the picker's tag, so the picker must be tagged
                // before any selection. The server key comes from resourceKV.getName().
                ResourceKV resourceKV = (ResourceKV) pvCustomOptions.getTag();
                // For "select" fields the screen shows value plus unit, and the server gets the
                // key. For a range (jige 2) both are overwritten. Picking entries 0 and 2 shows
                // "v0unit-v2unit" and sends "k0,k2".
                if (resourceKV.getType().equals("select")) {
                    Option option = resourceKV.getOption().get(i);
                    textView.setText(option.getV() + resourceKV.getUnit());
                    requestParams.put(resourceKV.getName(), option.getK());
                    if (jige == 2) {
                        Option option1 = resourceKV.getOption().get(i1);
                        textView.setText(option.getV() + resourceKV.getUnit() + "-" + option1.getV() + resourceKV.getUnit());
                        requestParams.put(resourceKV.getName(), option.getK() + "," + option1.getK());
                    }
                } else {
                    // Other fields use a list of unit-suffixed strings. With unit "cm" and picks
                    // "170cm" and "180cm", a range displays "170-180cm" but sends "170cm,180cm"
                    // with the unit kept. A single pick sends "170". The second column is read
                    // even for one-column pickers.
                    List<String> numlist = resourceKV.getNumlist();
                    String s1 = numlist.get(i);
                    String s2 = numlist.get(i1);
                    String ss1 = s1.replace(resourceKV.getUnit(), "");
                    String ss2 = s2.replace(resourceKV.getUnit(), "");
                    if (jige != 2) {
                        textView.setText(ss1 + resourceKV.getUnit());
                        requestParams.put(resourceKV.getName(), ss1);
                    } else {
                        textView.setText(ss1 + "-" + ss2 + resourceKV.getUnit());
                        requestParams.put(resourceKV.getName(), numlist.get(i) + "," + numlist.get(i1));
                    }

                }

            }
        });

    }

    /**
     * Stops the location service first if it is reported running, so each tap starts it anew.
     */
    public static void startLocationService(Activity context) {
        if (ClipboardUtils.isServiceRunning(context, LocationService.class.getName()))
            context.stopService(new Intent(context, LocationService.class));
        Intent intent = new Intent(context, LocationService.class);
        context.startService(intent);
    }

    @Event(R.id.detal_diqu)
    private void weizhi(View view) {
        // Request code 1 starts the location service once granted.
        checkAndRequest(MatchState.locationPermissions, 1);

    }

    @Event(R.id.detal_nianling)
    private void nianling(View view) {
        // With no age stored, the picker opens at the same day 18 years back, zero-padded. For
        // example, month 3 and day 5 become "03" and "05", giving (year-18)-03-05.
        if (userInfo.getAges().equals("")) {
            // 未填写年龄时默认显示18年前的今天
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String month = "" + (calendar.get(Calendar.MONTH) + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            String s1;
            String s2;
            if (month.length() < 2) {
                s1 = "0" + month;
            } else {
                s1 = month;
            }
            if (day.length() < 2) {
                s2 = "0" + day;
            } else {
                s2 = day;
            }
            String a = (year - 18) + "-" + s1 + "-" + s2;
            showBirthdayPicker(a);
        } else {
            showBirthdayPicker(userInfo.getAges());
        }

    }

    @Event(R.id.detal_nichen)
    private void NICHEN(View view) {

        DialogHelper dialogHelper = new DialogHelper(Detial_Chang_Activity.this);
        dialogHelper.showNicknameDialog(mNickname.getText().toString());
    }

    @Event(R.id.detal_qinggan)
    private void QINGGAN(View view) {
        // Each of these three rows uses jige 1, a single column keyed by the Chinese field name.
        if (pvCustomOptions2 == null) {
            pvCustomOptions2 = new OnOptionsCallback<>(this);
            setOption(pvCustomOptions2, "情感", mQinggan, 1);
        }
        pvCustomOptions2.show();
    }

    @Event(R.id.detal_xingbie)
    private void XINGBIE(View view) {
        if (pvCustomOptions3 == null) {
            pvCustomOptions3 = new OnOptionsCallback<>(this);
            setOption(pvCustomOptions3, "性别", mXingbie, 1);
        }
        pvCustomOptions3.show();

    }

    @Event(R.id.detal_xingzuo)
    private void XINGZUO(View view) {
        if (pvCustomOptions4 == null) {
            pvCustomOptions4 = new OnOptionsCallback<>(this);
            setOption(pvCustomOptions4, "星座", mXingzuo, 1);
        }
        pvCustomOptions4.show();
    }

    @Event(R.id.detal_zhiye)
    private void zhiye(View view) {
        DialogHelper dialogHelper = new DialogHelper(Detial_Chang_Activity.this);
        dialogHelper.showJobDialog(mZhiye.getText().toString());
    }

    @Event(R.id.tianjiawenda)
    private void tianjiawenda(View view) {

        // Mode 1 shows the answer dialog once the question arrives.
        GetMashingTI(1);
    }

    /**
     * Opens the dialog for answering pendingWenda. Its width is 4/5 of the display, divided first:
     * a 1080-pixel screen gives 1080/5*4 = 864. Taps outside and the back key do not close it, so
     * only the delete icon or a saved answer does.
     */
    public void showDialog() {


        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_add_wenda);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        params.width = d.getWidth() / 5 * 4;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        title = (TextView) window.findViewById(R.id.tv_title);
        final EditText content = (EditText) window.findViewById(R.id.et_content);
        title.setText(pendingWenda.getTitle());
        dialog.show();
        window.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clears the typed answer and fetches another question. The dialog stays open while the
        // handler swaps in the new title.
        window.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.setText("");
                GetMashingTI(2);
            }
        });
        // A blank or whitespace-only answer is refused. Otherwise the current pendingWenda object
        // is appended, and "answer" is rewritten with the whole list.
        window.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = content.getText().toString().trim();
                if (trim == null || trim.equals("")) {
                    AppUtils.showToast(Detial_Chang_Activity.this, "答案不能为空");
                } else {
                    pendingWenda.setAnswer(trim);
                    items.add(pendingWenda);
                    adapter.setItems(items);
                    LogUtils.logDebug("jsonshudu", "list=" + items.toString());
                    requestParams.put("answer", items.toString());

                    dialog.dismiss();
                }


            }
        });


    }

    /**
     * Dispatches on the request codes used by the rows. 14 sets uploadKey to head_img before
     * opening the picker.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 1:
                startLocationService(this);
                break;
            case 14:
                LogUtils.logDebug("tianjia","点击");
                uploadKey = "head_img";
                openImagePicker(1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first. With ucode as the only entry, the back button treats the screen as
        // unchanged.
        requestParams.put("ucode", getUserCode());
        emojiTitle.setText("编辑资料");
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
        loadUserInfo();
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserApi.updateUser(Detial_Chang_Activity.this, requestParams);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "ucode=a" splits into 1 piece and exits directly, while
                // "ucode=a&name=b" gives 2 and prompts. Index 2 saves without leaving, and index 1
                // leaves without saving.
                int length = requestParams.toString().split("&").length;
                if (length > 1) {
                    DialogHelper dialogHelper = new DialogHelper(Detial_Chang_Activity.this);
                    dialogHelper.showTwoButtonDialog(2, "", "不保存", "保存", null, "是否保存当前修改？", new DialogHelper.IndexCallback() {
                        @Override
                        public void onSelect(int index) {
                            if (index == 2) {
                                UserApi.updateUser(Detial_Chang_Activity.this, requestParams);
                            }
                            if (index == 1) {
                                exitWithAnimation();
                            }
                        }
                    });
                } else {
                    exitWithAnimation();
                }
            }
        });
        // The stored entries may be null. Copying them into items only fills the list; "answer" is
        // not queued until an entry is added or removed.
        ArrayList<WenDa> ask = getUserInfo().getAsk();
        if (ask != null) {
            items.addAll(ask);
        }
        adapter = new WenDaAdapter(this, items, true);
        wendaList.setAdapter(adapter);

    }

    /**
     * Fills each row from the cached user info, then hands the age row and the shared params to
     * bindAgeParam.
     */
    private void loadUserInfo() {
        UserInfo userInfo = getUserInfo();
        LogUtils.logDebug("userInfo", "userInfo=" + userInfo.toString());
        ImageLoader.getInstance().displayImage("https://api.server.example/" + userInfo.getHead_img(), mTouxiang, Application.getInstance().displayOptions);
        mNickname.setText(userInfo.getName());
        mXingbie.setText(userInfo.getSex());
        String ages = userInfo.getAges();
        mNianling.setText(ages);
        mXingzuo.setText(userInfo.getXingzuo());
        mQinggan.setText(userInfo.getMarriage());
        mZhiye.setText(userInfo.getOccupation());
        mDiqu.setText(userInfo.getCity());
        bindAgeParam(mNianling, requestParams);

    }


}
