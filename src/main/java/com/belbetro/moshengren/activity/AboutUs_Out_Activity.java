/*
 * About screen that sets the title, shows the version name with a V prefix and opens the privacy
 * policy in WebViewActivity. Unlike AboutUs_In_Activity, it has no assistant chat entry.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.ClipboardUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aboutus_out)
public class AboutUs_Out_Activity extends BaseActivity {

    @ViewInject(R.id.tv_version)
    TextView tvVersion;


    /**
     * 隐私政策
     */
    @Event(R.id.rl_privacy)
    private void onPrivacyClick(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The title goes under "data" and the policy address under "url", the same extras
        // AboutUs_In_Activity sends.
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://api.appserver.example/agreement?id=8");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        emojiTitle.setText("关于我们");

        //获取版本名称
        String versionName = ClipboardUtils.getVersionName(this);
        tvVersion.setText("V" + versionName);

    }


}
