/*
 * About screen. onCreate sets the title and shows the app version. The rl3 row opens
 * ChatBoard_LY_Activity with a ChatMessage addressed to uid "0", and the privacy row opens the
 * policy page in WebViewActivity. The layout and views come from the xUtils annotations.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.utils.ClipboardUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aboutus_in)
public class AboutUs_In_Activity extends BaseActivity {

    @ViewInject(R.id.tv_version)
    TextView tvVersion;


    //打开与助手的聊天界面
    @Event(R.id.rl3)
    private void onContactClick(View view) {

        // Target uid "0", an empty logo and the assistant's display name, passed to the chat
        // screen under the "obj_send" extra.
        ChatMessage bean2 = new ChatMessage();
        bean2.setTo_uid("0");
        bean2.setTouid_logo("");
        bean2.setTouid_name("一个陌生人助手");
        Intent intent = new Intent(this, ChatBoard_LY_Activity.class);
        intent.putExtra("obj_send", bean2);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 隐私政策
     */
    @Event(R.id.rl_privacy)
    private void onPrivacyClick(View view) {

        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity receives the title under "data" and the page address under "url".
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://api.appserver.example/agreement?id=8");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        emojiTitle.setText("关于我们");

        String versionName = ClipboardUtils.getVersionName(this);
        // The version name gets a V prefix, so 1.3.19 shows as V1.3.19.
        tvVersion.setText("V" + versionName);

    }


}
