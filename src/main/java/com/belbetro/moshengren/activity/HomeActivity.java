package com.belbetro.moshengren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.FragmentListPagerAdapter;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.fragment.Home_Fragment_Home;
import com.belbetro.moshengren.fragment.Home_Fragment_ShuDong;
import com.belbetro.moshengren.fragment.Home_Fragment_WoDe;
import com.belbetro.moshengren.fragment.Home_Fragment_XiaoXi;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DoubleTapListener;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.BidirectionalSeekBar;
import com.belbetro.moshengren.view.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_main)
public class HomeActivity extends BaseActivity {

    // UI组件
    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;  //中间内容
    @ViewInject(R.id.rb_home)
    private RadioButton rb_home; // 首页
    @ViewInject(R.id.rb_xiaoxi)
    private RadioButton rb_xiaoxi; //消息
    @ViewInject(R.id.iv_xiaoxi_point1)
    TextView iv_xiaoxi_point1; //消息提醒点
    private
    @ViewInject(R.id.ll_shaixuan)
    LinearLayout ll_shaixuan;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;    // 距离范围:仅100公里内
    @ViewInject(R.id.rb2)
    private RadioButton rb2;    // 距离范围:仅200公里内
    @ViewInject(R.id.rb3)
    private RadioButton rb3;   // 距离范围: 仅500公里内
    @ViewInject(R.id.rb4)
    private RadioButton rb4;   // 距离范围: 不限制远近

    @ViewInject(R.id.view1)
    private CheckBox view1;  // 距离范围
    @ViewInject(R.id.view2)
    private CheckBox view2;  // 距离范围
    @ViewInject(R.id.view3)
    private CheckBox view3;   // 距离范围

    @ViewInject(R.id.bSeekBar2)
    private BidirectionalSeekBar bSeekBar2;  //年龄区间选择
    @ViewInject(R.id.fl_rb1)
    private LinearLayout rb_1;
    @ViewInject(R.id.fl_rb2)
    private LinearLayout rb_2;
    @ViewInject(R.id.fl_rb3)
    private LinearLayout rb_3;
    @ViewInject(R.id.fl_rb4)
    private LinearLayout rb_4;
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.tv3)
    private TextView tv3;
    @ViewInject(R.id.tv4)
    private TextView tv4;
    @ViewInject(R.id.view)
    private View vw;
    @ViewInject(R.id.viewxiaoshi)
    private View viewxiaoshi;
    @ViewInject(R.id.tv_age2)
    private TextView tv_age2;
    @ViewInject(R.id.tv_age_cz)
    private TextView tv_age_cz;
    @ViewInject(R.id.tv_age_qd)
    private TextView tv_age_qd;

    // 变量和对象
    private ArrayList<Fragment> fragments = new ArrayList<>();

    // 主页4个Fragment
    Home_Fragment_Home homeFragment; //首页fragment
    Home_Fragment_XiaoXi messageFragment; //消息框fragment
    Home_Fragment_ShuDong shuDongFragment;
    Home_Fragment_WoDe mineFragment;  //我的fragment


    public static FragmentListPagerAdapter pagerAdapter;

    static int unreadCount;
    Dialog processDialog;
    public static boolean isResumed3 = false;  //是否在前台运行

    int maxAge = 60;
    int minAge = 18;

    String km = "不限";  //配对范围,默认不限远近


    /***
     * 配置筛选条件里面的rb
     */
    private void setCtrState(RadioButton r1, RadioButton r2, RadioButton r3, RadioButton r4, CheckBox c1, CheckBox c2, CheckBox c3, boolean checked, boolean checked1, boolean checked2) {
        c1.setChecked(checked);
        c2.setChecked(checked1);
        c3.setChecked(checked2);

        r1.setChecked(true);
        r2.setChecked(checked);
        r3.setChecked(checked1);
        r4.setChecked(checked2);
    }

    /**
     *
     * 上传 ClientId
     *  传送cid到自己的服务器
     */
    private void requestClientId(String cid) {
        RequestParams p = new RequestParams();
        p.add("ucode", getUserCode());
        p.add("vdata", "2");
        p.add("client_id", cid);
        new ApiRequest(this,
                "http://api.appserver.example/client_id",
                p, false, null, null, true, false,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                    }
                });
    }


    /**
     * 显示年龄区间
     */
    private void showAgeRange(int maxAge, int minAge) {
        // 显示 "(18岁-25岁)"
        if (maxAge == 60) {
            tv_age2.setText("(" + minAge + "岁-" + maxAge + "岁以上" + ")");
        } else
            tv_age2.setText("(" + minAge + "岁-" + maxAge + "岁" + ")");
    }


    @Subscriber(tag = "TAG_UNREGIESRT")
    private void onUnregister(String sss) {
        try {
            exitWithAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载框
     */
    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    private void onUnbindService(String sss) {
        Dialog dialog = processDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 筛选 点击距离
     */
    private void shaixuan(CheckBox view1, CheckBox view2, CheckBox view3, RadioButton rb1, RadioButton rb2, RadioButton rb3, RadioButton rb4, boolean b, boolean b2, boolean b3, String s) {
        setCtrState(rb1, rb2, rb3, rb4, view1, view2, view3, b, b2, b3);
        km = s;
    }

    /**
     * 筛选框选中时放大圆点
     */
    private void rbCheckedListener(RadioButton radioButton, Activity activity) {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinearLayout.LayoutParams params;
                if (isChecked) {
                    params = new LinearLayout.LayoutParams((ClipboardUtils.dpToPx(activity, 20.0F)), (ClipboardUtils.dpToPx(activity, 20.0F)));
                } else {
                    params = new LinearLayout.LayoutParams((ClipboardUtils.dpToPx(activity, 10.0F)), (ClipboardUtils.dpToPx(activity, 10.0F)));
                }
                radioButton.setLayoutParams(params);
            }
        });
    }

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.length() == 0) {
            return true;
        } else if (str.trim().length() == 0) {
            return true;
        } else if (str.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * 按上次选择的距离恢复筛选框状态
     */
    private void kmxz(String lastKM) {
        int i = -1;
        LogUtils.logDebug("channelUser", "km=" + lastKM);
        switch (lastKM) {
            case "100":       //上次选择的:100公里内
                i = 0;
                break;
            case "200":       //上次选择的:200公里内
                i = 1;
                break;
            case "500":
                i = 2;
                break;
            case "不限":
                i = 3;
                break;
        }
        switch (i) {
            case 0:  //上次恢复筛选100公里内
                setCtrState(rb1, rb2, rb3, rb4, view1, view2, view3, false, false, false);
                break;
            case 1:
                setCtrState(rb1, rb2, rb3, rb4, view1, view2, view3, true, false, false);
                break;
            case 2:
                setCtrState(rb1, rb2, rb3, rb4, view1, view2, view3, true, true, false);
                break;
            case 3:
                setCtrState(rb1, rb2, rb3, rb4, view1, view2, view3, true, true, true);
                break;
        }
    }

    // 筛选框初始化
    public void initfSelecter(Activity activity, String l) {
        bSeekBar2.setOnSeekBarChangeListener(new BidirectionalSeekBar.RangeChangeListener() {
            @Override
            public void onRangeChanged(int minValue, int maxValue) {
                maxAge = maxValue;
                minAge = minValue;
                showAgeRange(maxAge, minAge);
            }
        });

        int getfxmin = (int) PreferenceUtils.getValue(HomeActivity.this, "msr_age_egt", 18);
        int getfxmax = (int) PreferenceUtils.getValue(HomeActivity.this, "msr_age_elt", 60);
        if (getfxmin == 0) { //恢复默认年龄范围
            getfxmin = 18;
            getfxmax = 60;
        }
        minAge = getfxmin;
        maxAge = getfxmax;
        // 显示
        showAgeRange(getfxmax, getfxmin);
        // 恢复上次年龄范围状态
        bSeekBar2.setkuangao(getfxmin - 18, 60 - getfxmax);
        // 筛选框 rb动画监听
        rbCheckedListener(rb1, activity);
        rbCheckedListener(rb2, activity);
        rbCheckedListener(rb3, activity);
        rbCheckedListener(rb4, activity);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_rb1:       //点击 仅100公里 的时候
                    case R.id.tv1:
                        shaixuan(view1, view2, view3, rb1, rb2, rb3, rb4, false, false, false, "100");
                        break;
                    case R.id.fl_rb2:   // 仅200公里
                    case R.id.tv2:
                        shaixuan(view1, view2, view3, rb1, rb2, rb3, rb4, true, false, false, "200");
                        break;
                    case R.id.fl_rb3:  //仅500
                    case R.id.tv3:
                        shaixuan(view1, view2, view3, rb1, rb2, rb3, rb4, true, true, false, "500");
                        break;
                    case R.id.fl_rb4:   //不限  true true true
                    case R.id.tv4:
                        shaixuan(view1, view2, view3, rb1, rb2, rb3, rb4, true, true, true, "不限");
                        break;
                    case R.id.view:
                    case R.id.viewxiaoshi:
                        EventBus.getDefault().post("", "TAG_TIAOJIAN_SHAIXUAN1");
                        ll_shaixuan.setVisibility(View.GONE);
                        break;
                    case R.id.tv_age_cz:
                        String lastkm = getUserInfo().getUserKM();
                        if (lastkm == null)
                            lastkm = "不限";
                        PreferenceUtils.putValue(HomeActivity.this, "julisaixuan", lastkm); //上次距离范围恢复为默认
                        kmxz(lastkm);
                        minAge = 18;
                        maxAge = 60;
                        km = lastkm;
                        PreferenceUtils.putValue(HomeActivity.this, "msr_age_egt", 18);  //重置年龄范围
                        PreferenceUtils.putValue(HomeActivity.this, "msr_age_elt", maxAge);
                        showAgeRange(maxAge, minAge);
                        bSeekBar2.setkuangao(0, 0);
                        break;
                    case R.id.tv_age_qd:
                        PreferenceUtils.putValue(HomeActivity.this, "julisaixuan", km);
                        PreferenceUtils.putValue(HomeActivity.this, "msr_age_egt", minAge);
                        PreferenceUtils.putValue(HomeActivity.this, "msr_age_elt", maxAge);
                        ll_shaixuan.setVisibility(View.GONE);         //退出
                        EventBus.getDefault().post("", "TAG_TIAOJIAN_SHAIXUAN");
                        break;
                }
            }
        };
        rb_1.setOnClickListener(listener);
        rb_2.setOnClickListener(listener);
        rb_3.setOnClickListener(listener);
        rb_4.setOnClickListener(listener);
        tv1.setOnClickListener(listener);
        tv2.setOnClickListener(listener);
        tv3.setOnClickListener(listener);
        tv4.setOnClickListener(listener);
        vw.setOnClickListener(listener);
        viewxiaoshi.setOnClickListener(listener);
        tv_age_cz.setOnClickListener(listener);
        tv_age_qd.setOnClickListener(listener);
        LogUtils.logDebug("channelUser", "1111111111111111111111111111");

        km = l;
        kmxz(l);
    }


    /**
     * 初始化Fragment
     */
    private void initFragments() {
        if (homeFragment == null) {
            homeFragment = new Home_Fragment_Home();
            fragments.add(homeFragment);
        }
        if (messageFragment == null) {
            messageFragment = new Home_Fragment_XiaoXi();
            fragments.add(messageFragment);
        }
        if (shuDongFragment == null) {
            shuDongFragment = new Home_Fragment_ShuDong();
            fragments.add(shuDongFragment);
        }
        if (mineFragment == null) {
            mineFragment = new Home_Fragment_WoDe();
            fragments.add(mineFragment);
        }

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        AppUtils2.fixViewPagerScroller(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true); //屏幕只能点击，不能滑动
        viewPager.setOffscreenPageLimit(fragments.size());
    }


    /**
     * 设置主页面消息提示
     */
    @Subscriber(tag = "TAG_HOME_XIAOXISHULIANG")
    private void onUnreadCountChanged(int c) {
        unreadCount = c;
        LogUtils.logDebug("xiaoxishuliang", "消息数量=" + c);
        if (c > 0) { //新消息
            iv_xiaoxi_point1.setVisibility(View.VISIBLE);
            if (c > 99) {
                iv_xiaoxi_point1.setText("···");
            } else {
                iv_xiaoxi_point1.setText(c + "");
            }
        } else
            iv_xiaoxi_point1.setVisibility(View.GONE);
    }

    /**
     * 打开条件筛选框
     */
    @Subscriber(tag = "TAG_TIAOJIAN_SHAIXUAN_OPEN")
    private void onShaiXuanOpen(String sss) {
        String lastkm = getUserInfo().getUserKM();
        if (lastkm == null)
            lastkm = "不限";
        String km1 = (String) PreferenceUtils.getValue(HomeActivity.this, "julisaixuan", lastkm);    //读取上次设置的KM
        LogUtils.logDebug("channelUser", "默认距离222222222222222=" + lastkm + "  km=" + km1);
        initfSelecter(this, km1);
        ll_shaixuan.setVisibility(View.VISIBLE);
    }


    @Event(value = R.id.rb_home)
    private void onHomePageClick(View view) {
        switchPager(0);
    }

    @Event(value = R.id.rb_shudong)
    private void onShuDongClick(View view) {
        switchPager(2);
    }

    @Event(value = R.id.rb_wode)
    private void onMineClick(View view) {
        switchPager(3);
    }

    @Event(value = R.id.innerheader, type = View.OnClickListener.class)
    private void onHeaderOnClick(View view) {
    }


    /**
     * 初始化 variable state
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.registerActivity("home", this);
        MatchState.pendingUserId = "0";
        MatchState.matchInfo = null;
        // 初始化UI状态
        actionBar.hide();
        // 初始化Fragment
        initFragments();
        rb_home.setChecked(true);

        //记录窗口高度
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除布局变化监听
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获取当前窗口实际的可见区域
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                MatchState.retryCount = getWindow().getDecorView().getRootView().getHeight();
            }
        });

        //双击消息框
        rb_xiaoxi.setOnTouchListener(new DoubleTapListener(new DoubleTapListener.TapListener() {
            @Override
            public void onSingleTap() {
                // 单击逻辑
                if (rb_xiaoxi.isChecked()) {   //已经选上了,再点一次才做反应
                    EventBus.getDefault().post(true, "TAG_LIANDIANXIAOGUO");
                } else {
                    rb_xiaoxi.setChecked(true); //选上
                    switchPager(1);
                }
            }

            @Override
            public void onDoubleTap() {
                // 双击逻辑
                EventBus.getDefault().post(false, "TAG_LIANDIANXIAOGUO");
            }
        }));

        UserApi.loadFilterOptions(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AppUtils2().checkUpdate(HomeActivity.this);
            }
        }, 4000);

        //发送cid到自己的服务器
        if (MatchState.currentAccount != null && !MatchState.currentAccount.equals(""))
            requestClientId(MatchState.currentAccount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeActivity.isResumed3 = false;
        try {
            AudioPlayer.stop();
            MessageServiceHelper.getInstance().stop(this);
        } catch (Exception e) {

        }
    }

    /**
     * 点击返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_shaixuan.isShown())
                ll_shaixuan.setVisibility(View.GONE);
            else
                exitWithAnimation();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed3 = false;
        AudioPlayer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed3 = true;
        if (FragmentListPagerAdapter.currentPosition == 0)
            FloatingWindowManager.getInstance().detachFromActivity(Application.getInstance());
    }


    /**
     * 切换页面
     * 0:首页
     * 1:消息
     * 3:我的
     *
     * @param position
     */
    public void switchPager(int position) {
        // 消息提示
        if (unreadCount > 0) {
            iv_xiaoxi_point1.setVisibility(View.VISIBLE);
        } else {
            iv_xiaoxi_point1.setVisibility(View.GONE);
        }

        // 刷新用户数据
        UserApi.refreshUser(getApplicationContext());
        // 切换正文
        viewPager.setCurrentItem(position);
    }


}
