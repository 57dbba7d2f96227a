/*
 * Base class for this app's fragments: it builds each fragment's view through xUtils injection,
 * registers the fragment on the default EventBus for its lifetime, and calls the subclass's
 * loadData each time the pager hint marks it visible. It also offers two seconds-to-clock
 * formatters, a lookup of the logged-in user, and activity launchers that play a push-left
 * transition. The current user comes from SessionState first and from stored preferences second,
 * and a successful read is cached back into SessionState.
 */
package com.belbetro.moshengren.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;

import org.xutils.x;

import org.simple.eventbus.EventBus;

/**
 * 片段的基类
 */
public abstract class BaseFragment extends PermissionsFragment {


    /**
     * 视图注入
     */
    private boolean viewInjected = false;
    /**
     * Mirrors the last value given to setUserVisibleHint, so subclasses can check visibility
     * outside the callbacks.
     */
    protected boolean userVisible;

    /**
     * Turns a count of seconds into a compact clock string with no leading zero on the first unit:
     * 3725 gives "1:02:05", 75 gives "1:15" and 7 gives "7".
     */
    public static String formatSeconds(Object timeObj) {
        int time = 0;
        // Only Integer and String inputs are read. Any other type counts as 0, and a non-numeric
        // String throws NumberFormatException.
        if (timeObj instanceof Integer)
            time = (int) timeObj;
        if (timeObj instanceof String)
            time = Integer.valueOf((String) timeObj);

        int sec;
        int min;
        int hour;
        sec = time % 60;
        min = time / 60;
        if (min > 0) {
            hour = min / 60;
            min = min % 60;
            if (hour > 0) {
                return (hour >= 10 ? hour + "" : "" + hour) + ":"
                        + (min >= 10 ? min + "" : "0" + min) + ":"
                        + (sec >= 10 ? sec + "" : "0" + sec);
            } else {
                return (min >= 10 ? min + "" : "" + min) + ":"
                        + (sec >= 10 ? sec + "" : "0" + sec);
            }
        } else {

            return sec >= 10 ? sec + "" : "" + sec;
        }
    }

    /**
     * Same as formatSeconds, but minutes are always two digits: 75 gives "01:15" and 7 gives
     * "00:07". Hours stay unpadded, so 3725 gives "1:02:05".
     */
    public static String formatSecondsPadded(Object timeObj) {
        int time = 0;
        if (timeObj instanceof Integer)
            time = (int) timeObj;
        if (timeObj instanceof String)
            time = Integer.valueOf((String) timeObj);

        int sec;
        int min;
        int hour;
        sec = time % 60;
        min = time / 60;
        if (min > 0) {
            hour = min / 60;
            min = min % 60;
            if (hour > 0) {
                return (hour >= 10 ? hour + "" : "" + hour) + ":"
                        + (min >= 10 ? min + "" : "0" + min) + ":"
                        + (sec >= 10 ? sec + "" : "0" + sec);
            } else {
                return (min >= 10 ? min + "" : "0" + min) + ":"
                        + (sec >= 10 ? sec + "" : "0" + sec);
            }
        } else {

            return "00:" + (sec >= 10 ? sec + "" : "0" + sec);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This flag tells onViewCreated that injection has already run here, so the view is not
        // injected twice.
        viewInjected = true;
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Inflates the layout named by the subclass's @ContentView and binds its @ViewInject
        // fields.
        return x.view().inject(this, inflater, container);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback for a subclass that overrides onCreateView without calling super: its fields
        // are bound to the view it returned.
        if (!viewInjected) {
            x.view().inject(this, getView());
        }
    }
    /**
     * 获取当前登录用户的ucode
     */
    public String getUcode() {
        // Reads the stored "ucode" preference and returns "" when none is saved.
        Object ucode = PreferenceUtils.getPreference(getActivity(), "ucode", "");
        return ucode.toString();
    }


    /**
     * 获取当前登录用户
     */
    public UserInfo getUserInfo() {
        // The in-memory session is checked first, so the stored copy is decoded only when the
        // session holds no user.
        UserInfo bean = SessionState.getInstance().getUserInfo();
        if (bean == null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("user_share_moshengren", 0);
            String user_detail = PrefsHelper.getSecureString(preferences, "user_detail");
            // Nothing is stored, so null is returned.
            if (!user_detail.equals("")) {
                try{
                    Gson gson = new Gson();
                    bean = gson.fromJson(user_detail, UserInfo.class);
                }catch(JsonSyntaxException e)
                {
                    // Malformed JSON leaves bean null, so the caller gets null and nothing is
                    // cached.
                    e.printStackTrace();
                }
                if (bean != null) {
                    // Caching the decoded user lets later calls skip the preference read and JSON
                    // parse.
                    SessionState.getInstance().setUserInfo(bean);
                }
            }
        }
        return bean;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call that leaves the hint true triggers loadData again, so subclasses reload each
        // time the page becomes visible.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    /**
     * 可见的时候加载数据
     */
    protected abstract void loadData();

    /**
     * UserVisibleHint
     */
    protected void onUserVisible() {
        loadData();
    }

    /**
     * !UserVisibleHint
     */
    protected void onUserInvisible() {
    }

    /**
     * 带左推动画启动Activity
     */
    protected void startActivityWithAnim(Class<?> clz) {
        Intent intent = new Intent(getActivity(), clz);
        getActivity().startActivity(intent);
        // The push-left transition must be set right after startActivity to apply to that launch.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityWithBundle(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        // A null bundle just starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityWithUid(Class<?> clz,String uid) {
        Intent intent = new Intent(getActivity(), clz);
        // The target activity reads the id from the "uid" extra.
        intent.putExtra("uid",uid);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
