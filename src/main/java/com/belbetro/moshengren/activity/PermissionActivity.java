/*
 * Base activity that checks and requests runtime permissions and reports the result through
 * overridable callbacks. checkAndRequest stores the caller's request code. It calls
 * onPermissionGranted at once when every permission is held or the platform is below Android 6.0,
 * and otherwise asks the system only for those still missing. onRequestPermissionsResult handles
 * replies matching the stored code and calls the granted or denied hook. On denial it shows a
 * dialog whose text depends on that code and which can open the app's settings page. It also
 * supplies the stored user code and attaches the floating window while the activity is visible.
 */
package com.belbetro.moshengren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请基类
 */
public class PermissionActivity extends AppCompatActivity {

    private final String logTag = "MPermissions";

    /**
     * Code of the latest checkAndRequest call; a newer call replaces it, so results for an older
     * request are ignored.
     */
    private int requestCode = 153;

    /**
     * 筛选需要申请的权限
     * permissions 权限数组
     * return 未授权或需要说明理由的权限列表
     */
    private List<String> getPermissionsToRequest(String[] permissions) {
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps a permission that is not yet granted or for which the system says a rationale
            // should be shown.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionsList.add(permission);
            }
        }
        return permissionsList;
    }

    private void showPermissionRationale(String[] permissions) {
        String title = "权限申请";
        String msg;
        // Text depends on the stored code: 1 for location, 11 to 21 for camera and storage, 31 to
        // 40 for microphone and storage, anything else the generic settings prompt; code 17, used
        // by the album screen, gets the camera text.
        switch (requestCode) {
            case 1:
                msg = "帮您填写所在城市，需要授权我们使用位置权限。如您拒绝，不影响使用。";
                break;
            case 11:   // 图片
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                msg = "上传图片需要授权我们使用相机权限，存储您剪切的图片需要授权我们使用存储权限。如您拒绝，不影响使用。";
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                msg = "录制声音和语音通话需要授权我们使用麦克风权限，存储您所录制的声音需要授权我们使用存储权限。如您拒绝，不影响使用。";
                break;
            default:
                msg = "当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。";
                break;
        }
        new AlertDialog.Builder(PermissionActivity.this)
                .setTitle(title)
                .setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        }).show();
    }

    private void openAppSettings() {
        // Opens the system details page for this package, where permissions can be granted by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 判断请求包含是否数组中的都同时允许，只有所有都允许才会为ture，有一个为false，即为false
     */
    private boolean allGranted(int[] grantResults) {
        // Starts false for an empty result array, which the system delivers when a request is
        // interrupted, so that case counts as denied.
        boolean allowAll = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allowAll = false;
                break;
            }
        }
        return allowAll;
    }


    /**
     * 判断权限组
     * return true -表示权限已申请
     */
    public boolean hasPermissions(String[] permissions) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 permissions are granted at install time, so nothing is checked.
            return true;
        }
        for (String sinPermission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, sinPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String getUserCode() {
        // Stored user code, or an empty string if none was saved.
        return PreferenceUtils.get(this, "ucode", "").toString();
    }

    /**
     * Only logs; subclasses override this hook and onPermissionGranted to act on the result.
     */
    public void onPermissionDenied(int requestCode) {
        String str = "获取权限失败" + "=" + requestCode;
        Log.d(logTag, str);
    }

    public void onPermissionGranted(int requestCode) {
        String str = "获取权限成功" + "=" + requestCode;
        Log.d(logTag, str);
    }

    /**
     * 申请权限
     */
    public void checkAndRequest(String[] pers, int code) {
        this.requestCode = code;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            if (hasPermissions(pers)) {
                // Runs synchronously here, so a subclass's action may complete before
                // checkAndRequest returns.
                onPermissionGranted(this.requestCode);
            } else {
                List<String> ps = getPermissionsToRequest(pers);
                // Requests only the filtered permissions under the stored code, so the reply can
                // be matched.
                ActivityCompat.requestPermissions(this, ps.toArray(new String[ps.size()]), this.requestCode);
            }
        } else {
            // 直接执行相应操作了
            onPermissionGranted(code);
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any code other than the latest stored one are left unhandled.
        if (requestCode == this.requestCode) {
            if (allGranted(grantResults)) {
                onPermissionGranted(this.requestCode);
            } else {
                onPermissionDenied(this.requestCode);
                showPermissionRationale(permissions);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on resume and detached in onStop, so the floating window follows the visible
        // activity.
        FloatingWindowManager.getInstance().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingWindowManager.getInstance().detach(this);
    }
}
