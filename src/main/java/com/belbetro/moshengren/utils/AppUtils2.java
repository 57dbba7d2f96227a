/*
 * Static helpers for an Android app: XML character checking, logout and return to the login
 * screen, building picker option lists from a shared resource list, hex text colors and a
 * ViewPager scroller swap. Two instance methods chain together: checkUpdate sends the app version
 * to a remote endpoint and, when the reply's what code is 0, calls showUpdateDialog, which can
 * open the app's store page. Both logout and gotoLoginActivity launch Login_main_Activity and
 * finish the calling activity when there is one.
 */
package com.belbetro.moshengren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Login_main_Activity;
import com.belbetro.moshengren.db.ResourceKV;
import com.belbetro.moshengren.entity.Option;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.view.NoScrollViewPager;
import com.belbetro.moshengren.view.ZeroDurationScroller;
import com.belbetro.moshengren.view.pickerview.OnOptionsCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class AppUtils2 {

    /**
     * 判断字符串中是否含有非法 XML 字符
     */
    public static boolean containsInvalidChars(String str) {
        // Scans every char and returns true at the first one isValidXmlChar rejects; an empty
        // string returns false, and a null string throws on length().
        int len = str.length();
        boolean flag = false;
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(str.charAt(i))) {
               return  true;
            }
        }
        return flag;
    }

    private static boolean isValidXmlChar(char character) {
        // Accepts tab, line feed, carriage return and the character ranges of the XML 1.0 Char
        // rule, with the value tested as a single UTF-16 char.
        return (character == 0x9) || (character == 0xA) || (character == 0xD)
                || ((character >= 0x20) && (character <= 0xD7FF))
                || ((character >= 0xE000) && (character <= 0xFFFD))
                || ((character >= 0x10000) && (character <= 0x10FFFF));
    }

    public static void logout(Context context, boolean isKill) {
        // Only when isKill is set are the stored user detail, current password and ucode cleared;
        // otherwise the login screen opens with the session data left in place.
        if (isKill) {
            SharedPreferences user_prefs = context.getSharedPreferences("user_share_moshengren", Activity.MODE_PRIVATE);
            PrefsHelper.removeKey(user_prefs, "user_detail");
            PrefsHelper.removeKey(user_prefs,"current_pwd");
            LogUtils.logDebug("welcome","晴空密码");
            PreferenceUtils.putString(context,"ucode", "");
        }

        Intent intent = new Intent(context, Login_main_Activity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an application
        // context, because starting an activity from one without that flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Broadcasts "close" with tag TAG_EXIT so EventBus subscribers registered for that tag can
        // close themselves as well.
        EventBus.getDefault().post("close", "TAG_EXIT");
    }

    /**
     * 根据标题查找资源项，生成其可选值列表并交给回调
     */
    public static ArrayList<String> buildResourceOptions(String title, OnOptionsCallback onOptionsCallback) {
        ArrayList<String> numlist = new ArrayList<>();


        // Reads the shared MatchState.resourceList and takes the first entry whose title equals
        // the argument; when none matches or the list is empty, an empty list is returned and the
        // callback is not called.
        ArrayList<ResourceKV> resourceList = MatchState.resourceList;
        LogUtils.logDebug("resourcesfield", "resourceKVList=" + resourceList.toString());

        if (resourceList != null && resourceList.size() > 0) {
            ResourceKV resourceKV = null;
            for (int i = 0; i < resourceList.size(); i++) {
                if (resourceList.get(i).getTitle().equals(title)) {
                    resourceKV = resourceList.get(i);
                    break;
                }
            }


            if (resourceKV == null) {
                return numlist;
            }
            LogUtils.logDebug("resourcesfield", "resourceKV=" + resourceKV.toString());


            // Any type other than "number" or "select" leaves the returned list empty and the
            // entry's numlist untouched, yet the callback still receives the entry.
            switch (resourceKV.getType()) {
                case "number":
                    numlist = new ArrayList<>();
                    // Only the first option holds the range: begin 1, end 5, interval 2 and unit
                    // "kg" give "1kg", "3kg", "5kg", with end included when a step lands on it.
                    Option option = resourceKV.getOption().get(0);
                    int begin = option.getBegin();
                    int end = option.getEnd();
                    int interval = option.getInterval();

                    while (begin <= end) {
                        numlist.add(begin + resourceKV.getUnit());
                        begin += interval;
                    }
                    resourceKV.setNumlist(numlist);
                    break;
                case "select":
                    // Each option's v value is taken in list order; a null option list leaves the
                    // result empty.
                    ArrayList<Option> optionlist = resourceKV.getOption();
                    if (optionlist != null) {
                        for (Option opt : optionlist) {
                            numlist.add(opt.getV());
                        }
                        resourceKV.setNumlist(numlist);
                    }
                    break;
            }

            // The callback gets the entry with its numlist already set, so it sees the same values
            // this method returns.
            onOptionsCallback.setResourceKV(resourceKV);
        }
        return numlist;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Returns an empty string for every context, without reading any device identifier.
        return "";
    }

    public void checkUpdate(final Context context) {
        RequestParams params = new RequestParams();
        params.add("device_type", "1");
        params.add("user_type", "1");
        // Sends device_type and user_type as "1" and the current app version as number; only a
        // reply whose what equals 0 leads to the update dialog.
        params.add("number", ClipboardUtils.getAppVersion(context));

        new ApiRequest(context, "http://api.app.example/app_new", params, false, null, null, false, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message message) {
                if (message.what == 0) {
                    showUpdateDialog(context);
                }
            }
        });
    }


    private void showUpdateDialog(final Context context) {

        new DialogHelper(context).showTitledDialog(2,
                "温馨提示",  context.getString(R.string.cancel),  context.getString(R.string.sure),
                "", context.getString(R.string.get_newVersion),
                new DialogHelper.IndexCallback() {
                    @Override
                    public void onSelect(int index) {
                        // Only index 2 acts; any other choice does nothing. The market URI is
                        // wrapped in a chooser, and if starting it throws, the exception is caught
                        // and a toast is shown instead.
                        if (index == 2) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                context.startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
                            } catch (Exception ex) {
                                AppUtils.showToast(context, "您手机中暂无我们能够识别应用市场，请手动去设置");
                                ex.getStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Sets the text color from an RGB or ARGB hex value
     *
     * @param colorARGB hex value, with or without a leading #
     */
    public static void setTextColorFromHex(TextView tv, String colorARGB) {
        int retColor = -1;

        // Every # in the string is removed, not just a leading one, and only a remaining length of
        // 6 (RRGGBB) or 8 (AARRGGBB) is used; any other length returns and leaves the current
        // color unchanged.
        String noSign = colorARGB.contains("#") ? colorARGB.replace("#", "") : colorARGB;
        final int argb = 1;
        final int rgb = 0;
        int type = rgb;
        int length = noSign.length();
        if (length == 6) {
            type = rgb;
        } else if (length == 8) {
            type = argb;
        } else {
            return;
        }

        switch (type) {
            case rgb: {
                int r;
                int g;
                int b;


                // Each pair of hex digits is parsed in base 16: "#FF8000" gives r 255, g 128, b 0.
                // A non-hex digit makes Integer.valueOf throw NumberFormatException, which is not
                // caught here.
                r = Integer.valueOf(noSign.substring(0, 2), 16);
                g = Integer.valueOf(noSign.substring(2, 4), 16);
                b = Integer.valueOf(noSign.substring(4, 6), 16);

                retColor =  Color.rgb(r, g, b);
                break;
            }

            case argb: {
                int r;
                int g;
                int b;
                int a;

                // In the 8-digit form alpha comes first, so "80FF0000" gives alpha 128 with full
                // red.
                a = Integer.valueOf(noSign.substring(0, 2), 16);
                r = Integer.valueOf(noSign.substring(2, 4), 16);
                g = Integer.valueOf(noSign.substring(4, 6), 16);
                b = Integer.valueOf(noSign.substring(6, 8), 16);

                retColor =  Color.argb(a, r, g, b);
                break;
            }
        }

        tv.setTextColor(retColor);
    }

    /**
     * 通过反射来修改ViewPager的Scroller速度
     *
     * @param viewPager viewpager
     */
    public static void fixViewPagerScroller(NoScrollViewPager viewPager) {
        try {
            // This swaps ViewPager's private field "mScroller" for a ZeroDurationScroller. If that lookup
            // or assignment fails, the exception is ignored and the pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ZeroDurationScroller mScroller = new ZeroDurationScroller(viewPager.getContext());
            mField.set(viewPager, mScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
        }

    }

    public static void gotoLoginActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, Login_main_Activity.class);
        // No flags are set, so the login screen opens in the caller's task and the caller is
        // finished right after.
        fromActivity.startActivity(intent);
        fromActivity.finish();
    }


}
