/*
 * Checks and requests Android runtime permissions from inside a fragment and reports the outcome
 * through two public callbacks that subclasses can override. checkAndRequest remembers the request
 * code and reports success at once when everything is already granted; otherwise it asks the
 * system for the missing permissions. The system's answer arrives in onRequestPermissionsResult,
 * which ignores codes other than the remembered one. On any denial it calls the denial callback
 * and may show a dialog leading to the app's settings page. The remembered code is shared state,
 * so a second request made before the first answer replaces it.
 */
package com.belbetro.moshengren.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbetro.moshengren.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具，采用Fragment方式实现。<br>
 * 当申请的权限获取成功时，执行onPermissionGranted（）方法；<br>
 * 当权限申请失败时，执行onPermissionDenied（）方法。
 */
public class PermissionsFragment extends Fragment {
    /**
     * 申请权限的Tag
     */
    private String tag = "Permissions";

    /**
     * 申请权限成功的回调方法
     */
    public void onPermissionGranted(int requestCode) {
        Log.d(tag, "获取权限成功=" + requestCode);
    }

    /**
     * 申请权限失败回调的方法
     */
    public void onPermissionDenied(int requestCode) {
        Log.d(tag, "获取权限失败=" + requestCode);
    }

    /**
     * Default used until checkAndRequest stores a caller's code; onRequestPermissionsResult and
     * showPermissionDialog both compare against it.
     */
    private int requestCode = 136;

    private boolean hasAllPermissions(String[] permissions) {
        // 6.0以下不需要手动申请
        if (Build.VERSION.SDK_INT < 23)
            return true;
        // Returns false at the first permission not granted, so an empty array counts as all
        // granted.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private List<String> getPermissionsToRequest(String[] permissions) {
        List<String> permList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is kept when it is not granted or a rationale should be shown. For
            // example, with camera and microphone and only the microphone granted, the list holds
            // just the camera permission.
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED
                    || shouldShowRequestPermissionRationale(perm)) {
                permList.add(perm);
            }
        }
        return permList;
    }


    /**
     * 检查、并且申请权限，回调在本Fragment的onRequestPermissionsResult
     *
     * @param permissions 需要检查的权限
     * @param reqCode     在本Fragment的onRequestPermissionsResult方法中回调用到的code
     */
    public void checkAndRequest(String[] permissions, int reqCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCode = reqCode;
            if (hasAllPermissions(permissions)) {
                onPermissionGranted(requestCode);
            } else {
                List<String> permList = getPermissionsToRequest(permissions);
                requestPermissions(permList.toArray(new String[permList.size()]), requestCode);
            }
        } else {
            // Below API 23 permissions are granted at install time, so success is reported
            // directly, and requestCode is not updated on this path.
            onPermissionGranted(reqCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Logs each permission with its result, pairing the two arrays by index.
        for (int i = 0; i < permissions.length; i++) {
            LogUtils.logDebug("quanxian", "permissions=" + permissions[i]);
            LogUtils.logDebug("quanxian", "grantResults=" + grantResults[i]);
        }
        // Results for any other request code are ignored.
        if (reqCode == requestCode) {
            if (allGranted(grantResults)) {
                LogUtils.logDebug("quanxian", "chenggong");

                onPermissionGranted(requestCode);
            } else {
                LogUtils.logDebug("quanxian", "shibai");
                onPermissionDenied(requestCode);
                showPermissionDialog(permissions);
            }
        }

    }

    private void showPermissionDialog(String[] permissions) {
        String message = "";
        // Only codes 101 and 131 have a message; any other code leaves the message empty.
        switch (requestCode) {
            case 101:
                message = "向您展示附近的人，需要授权我们使用位置权限测算距离。如您拒绝，不影响使用";
                break;
            case 131:
                message = "录制声音和语音通话需要授权我们使用麦克风权限，存储您所录制的声音需要授权我们使用存储权限。如您拒绝，不影响使用。";
                break;
            default:
                break;
        }
        boolean is = true;
        // For code 23 the dialog is skipped as soon as one permission has no rationale to show, as
        // happens after the user chose not to be asked again. For every other code it is always
        // shown.
        if (requestCode == 23) {
            for (String permission : permissions) {
                is = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permission);
                if (!is)
                    break;
            }
        }
        LogUtils.logDebug("ActivityCompat", "is=" + is);
        if (is) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限申请").setMessage(message)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    })
                    .show();
        }

    }

    /**
     * 启动应用的设置
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI opens this app's own details screen, where the user can grant permissions
        // by hand.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    /**
     * An empty array counts as not granted. The loop stops at the first denial.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        boolean grant = grantResults.length > 0;
        for (int grantResult : grantResults) {
            LogUtils.logDebug("quanxian", "grantResult=" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                grant = false;
                break;
            }
        }
        return grant;
    }

}
