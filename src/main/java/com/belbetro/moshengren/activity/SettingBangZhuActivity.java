/*
 * Shows a fixed help list on the settings screen and links to the feedback form. onCreate sets the
 * title and builds three hard-coded BangZhu entries, each a numbered question with its answer
 * text. It hands them to a BangZhuAdapter on a vertical RecyclerView. The open_yijian button,
 * wired through the xUtils @Event annotation, opens SettingYijianActivity through the base class
 * navigateTo helper.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.BangZhuAdapter;
import com.belbetro.moshengren.entity.BangZhu;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_bang_zhu)
public class SettingBangZhuActivity extends BaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @Event(R.id.open_yijian)
    private void openFeedback(View view) {
        navigateTo(SettingYijianActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiTitle.setText("帮助与反馈");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The three entries are set up once here, so the RecyclerView can be told its own size
        // does not depend on adapter content.
        recyclerView.setHasFixedSize(true);
        ArrayList<BangZhu> list = new ArrayList<>();
        list.add(new BangZhu("1、禁用账号", "在使用“一个陌生人”APP期间，如上传色情头像，发布色情低俗、广告、违法暴力等动态，将给与禁用账号或设备的处理。"));
        list.add(new BangZhu("2、添加扩列卡", "在首页顶部，点击“我的扩列卡”，进入添加扩列卡页面。选择相符的标签添加即可。标签和签名可以丰富自己的交友信息，吸引同趣的陌生人哟。"));
        list.add(new BangZhu("3、关闭通知消息", "通过“我的”——“设置”——“权限管理”，可选择关闭推送通知。"));
        BangZhuAdapter adapter = new BangZhuAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
