/*
 * Keeps a photo album grid in step with the server through event-bus messages and one shared
 * parameter set. The list ps holds a placeholder at index 0 and the real photos after it, so path
 * lists and counts start from index 1. Adding a photo or deleting selected ones builds a
 * comma-separated path list, stores it as img_path and sends it with UserApi.requestAlbum. The
 * TAG_XIANGCE_IMG_UPDATE event then rebuilds ps and the grid. The title button toggles select
 * mode, which shows the delete bar.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.PhotoGridAdapter;
import com.belbetro.moshengren.entity.XiangCe;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.UserApi;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_xiangce)
public class My_XiangceActivity extends BaseActivity {

    private PhotoGridAdapter adapter;
    @ViewInject(R.id.xiangce_gridview)
    private GridView gridView;
    @ViewInject(R.id.xiangce_shanchu)
    private LinearLayout shanchu;
    /**
     * True while the grid is in select mode and the delete bar is shown.
     */
    boolean hideShanchu = false;
    List<XiangCe> ps = new ArrayList<>();
    /**
     * Shared across requests, so the ucode put in onCreate goes along with every later img_path.
     */
    RequestParams params = new RequestParams();

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void uploadImg(String imgPath) {
        ArrayList<String> s = new ArrayList<>();
        // Sends the whole album, old paths plus the new one: with ps = [placeholder, a, b] and new
        // c, "[a, b],c" becomes "a,b,c" once brackets and spaces are removed; with only the
        // placeholder, just the new path is sent.
        if (ps.size() > 1) {
            for (int i = 1; i < ps.size(); i++) {
                s.add(ps.get(i).getImage_path());
            }
            imgPath = s.toString() + "," + imgPath;
        }
        imgPath = imgPath.replace("[","").replace("]","");
        imgPath = imgPath.replace(" ","");
        params.put("img_path", imgPath);
        UserApi.requestAlbum(My_XiangceActivity.this, params, true);
    }

    @Subscriber(tag = "TAG_XIANGCEC_IMG_SELECT")
    private void select(List<XiangCe> xx) {
        // Replaces the list with the one carrying selection flags, which deletePhoto reads.
        ps = xx;
    }


    @Subscriber(tag = "TAG_XIANGCE_CLICK_JIAHAO")
    private void updateImg(String str) {
        // A size above 9 means 9 real photos plus the placeholder, so a tenth photo is refused.
        if (ps.size() > 9) {
            AppUtils.showToast(this, "相册空间不足");
            return;
        }
        // Code 17 is matched in onPermissionGranted, which opens the picker once camera
        // permissions are held.
        checkAndRequest(MatchState.cameraPermissions, 17);
    }

    @Subscriber(tag = "TAG_XIANGCE_IMG_UPDATE")
    private void updateUI(ArrayList<String> imginfo) {
        ps.clear();
        // Inserts the placeholder into the caller's own list so that index 0 is never a real
        // photo.
        imginfo.add(0, "1");
        for (int i = 0; i < imginfo.size(); i++) {
            XiangCe p = new XiangCe(imginfo.get(i), false);
            ps.add(p);
        }
        // Two or fewer items means at most one real photo, so select mode is switched off and the
        // title button hidden.
        if(ps.size()<=2){
            shanchu.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            hideShanchu = false;
            adapter.setSelectMode(hideShanchu);
        }else{
            // Shows the edit button only outside select mode, so an update during selection keeps
            // the delete bar.
            if(!hideShanchu) {
                rightText.setText("编辑");
                rightText.setVisibility(View.VISIBLE);
                shanchu.setVisibility(View.GONE);
            }
        }
        adapter.updatePhotos(ps);
        // Subtracts one so the placeholder is not counted.
        emojiTitle.setText("相册（"+(ps.size()-1)+"）");
        adapter.notifyDataSetChanged();

    }

    @Event(R.id.xiangce_shanchu)
    private void deletePhoto(View v) {
        ArrayList<String> s = new ArrayList<>();
        String imgPath;
        // Sends only unselected photos; if every photo is selected the list prints as "[]" and an
        // empty img_path is sent.
        if (ps.size() > 1) {
            for (int i = 1; i < ps.size(); i++) {
                if(!ps.get(i).isselect()) {
                    s.add(ps.get(i).getImage_path());
                }
            }
            imgPath = s.toString();
        } else {
            imgPath = "";
        }
        imgPath = imgPath.replace("[","").replace("]","");
        imgPath = imgPath.replace(" ","");
        params.put("img_path", imgPath);
        UserApi.requestAlbum(My_XiangceActivity.this, params, true);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        if (requestCode == 17) {
            openImagePickerDefault();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickMode = 2;
        rightText.setVisibility(View.VISIBLE);
        emojiTitle.setText("相册（0）");
        rightText.setText("编辑");
        rightText.setTextSize(16.0f);
        // Seeds the placeholder so index 0 is reserved before the first load.
        ps.add(new XiangCe("",false));
        adapter = new PhotoGridAdapter(this, ps);
        gridView.setAdapter(adapter);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select mode is offered only when at least one real photo exists.
                if (ps.size() > 1) {
                    if (hideShanchu) {
                        rightText.setText("编辑");
                        shanchu.setVisibility(View.GONE);
                        hideShanchu = false;
                    } else {
                        rightText.setText("取消");
                        shanchu.setVisibility(View.VISIBLE);
                        hideShanchu = true;
                    }
                    adapter.setSelectMode(hideShanchu);
                    adapter.notifyDataSetChanged();
                } else {
                    AppUtils.showToast(My_XiangceActivity.this, "无可编辑图片");
                }
            }
        });
        //加载相册
        params.put("ucode", getUserCode());
        // The first load sends only ucode, since img_path is not yet set.
        UserApi.requestAlbum(My_XiangceActivity.this, params, false);
    }

}
