/*
 * Screen for adding or editing the user's signature text. onCreate sets up the title bar and calls
 * loadData. The response prefills the text field from the "params" object and builds one
 * KuoLie_Fragment page for each entry in "data". The tag popup is built only when a positive
 * height arrives on the TAG_KUOLIE_JISUANGAODU event. That handler sizes the top area and fills
 * the popup from the loaded KuoLie's word, so the event has to come after the data has loaded.
 * Tapping a tag copies it into the text field, the "完成" button posts the text to addWord, and
 * onDestroy broadcasts a refresh event.
 */
package com.belbetro.moshengren.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.FragmentTabAdapter;
import com.belbetro.moshengren.entity.KuoLie;
import com.belbetro.moshengren.fragment.KuoLie_Fragment;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.ScreenUtil;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.view.FlowLayout;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 添加或者编辑扩列
@ContentView(R.layout.activity_kuolie)
public class Home_KuoLie_Activity extends BaseActivity {

    @ViewInject(R.id.container)
    public ViewPager viewPager;

    /**
     * Its height is replaced by the height received from the event bus, and the popup uses that
     * same height.
     */
    @ViewInject(R.id.fl_top)
    public FrameLayout topLayout;

    @ViewInject(R.id.iv_qianming)
    public ImageView qianmingImage;

    /**
     * Holds the signature text: it is filled from the server's userWord, overwritten by a tapped
     * tag, and sent as "word" by the finish button.
     */
    @ViewInject(R.id.ed_text)
    public EmojiconEditText wordEdit;

    @ViewInject(R.id.tv_num)
    public TextView wordCountText;

    @ViewInject(R.id.rl_qianming)
    public RelativeLayout qianmingLayout;

    /**
     * Set only by loadData from the "params" JSON; fillTags reads its word, so it must be loaded
     * before the popup is built.
     */
    KuoLie kuoLie;

    /**
     * Found inside the popup layout by showPopup; fillTags adds one tag view per word to it.
     */
    FlowLayout tagLayout;

    /**
     * Stays null until the first positive height event; onQianmingClick and the tag click handlers
     * use it.
     */
    private PopupWindow popupWindow;

    /**
     * Pages for the ViewPager, one per KuoLie in the "data" list, appended by loadData.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Cleared on the first positive height, so later height events neither resize the top area nor
     * build a second popup.
     */
    boolean firstLoad = true; // 是否第一次加载

    // 第一次收到高度时设置顶部高度并创建弹窗
    @Subscriber(tag = "TAG_KUOLIE_JISUANGAODU")
    private void onHeightCalculated(int height) {
        // A height of zero or less is ignored and leaves firstLoad set, so a later valid height is
        // still used.
        if (height > 0 && firstLoad) {
            firstLoad = false;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            topLayout.setLayoutParams(layoutParams);
            showPopup(height);
        }
    }

    /**
     * A touch counts as outside only when the focused view is an EditText and the touch lies above
     * the text field's top edge minus a 10 pixel margin. For a field whose top is at y 800, a
     * touch at y 500 counts, while one at 795 or anywhere below the field does not.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent event) { // 触摸到非EditText区域

        if (v != null && v instanceof EditText) {
            int[] location = { 0, 0 };
            wordEdit.getLocationInWindow(location);
            int left = location[1] - 10;
            if (event.getY() < left) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the popup at x = one eighth of its own width, with its bottom edge on the top of the
     * signature icon. A 945 px wide, 300 px high popup over an icon at screen y 1200 lands at
     * (118, 900).
     */
    @Event(R.id.iv_qianming)
    private void onQianmingClick(View view) {
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        qianmingImage.getLocationOnScreen(location);
        popupWindow.showAtLocation(qianmingImage, Gravity.NO_GRAVITY, popupWindow.getWidth() / 8,
                location[1] - popupWindow.getHeight());
    }

    /**
     * Rebuilds the tag list from kuoLie's word, which holds the tags joined by '-', so 'a-b-c'
     * gives three tags. Existing children are removed first so a rebuild does not duplicate tags;
     * afterwards the signature row and tag area are made visible.
     */
    private void fillTags() {
        // 清空已有标签
        if (tagLayout.getChildCount() != 0) {
            tagLayout.removeAllViews();
        }

        String[] words = kuoLie.getWord().split("-");
        // Counts from 1 and reads words[i - 1], so every split piece becomes a tag, including
        // empty ones: 'a--b' gives an empty middle tag.
        for (int i = 1; i <= words.length; i++) {
            View view = View.inflate(this, R.layout.bianqian_qianming_item, null);

            final TextView tagView = (TextView) view.findViewById(R.id.tv_biaoqian);
            tagView.setText(words[i - 1]);
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing a tag replaces the whole text instead of appending to it, then
                    // closes the popup.
                    wordEdit.setText(tagView.getText().toString());
                    popupWindow.dismiss();
                }
            });
            tagLayout.addView(view);
        }
        qianmingLayout.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the popup at 7/8 of the screen width (945 px on a 1080 px screen) and the same height
     * as the top area. It is focusable and outside-touchable with a fully transparent background,
     * and its tags are filled at the end.
     */
    private void showPopup(int topHeight) {
        popupWindow = new PopupWindow(this);

        int screenWidth = ScreenUtil.getScreenWidth(this);
        popupWindow.setWidth(screenWidth * 7 / 8);
        popupWindow.setHeight(topHeight);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_top, null);

        // Stored in the field before fillTags runs, because fillTags writes into tagLayout.
        tagLayout = (FlowLayout) view.findViewById(R.id.fl_biaoqian);

        popupWindow.setContentView(view);

        fillTags();
    }

    /**
     * Requests the tag data for the current user. On success (what == 0) the two Bundle strings
     * are handled independently, so either one may be missing without affecting the other.
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());

        new ApiRequest(this, "http://api.service.example/systemTag", params, false, null, null, true, false,
                new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    Bundle data = msg.getData();

                    String str1 = data.getString("params"); //返回一个KuoLie
                    if (!TextHelper.isNullOrEmpty(str1)) {
                        Gson gson = new Gson();
                        kuoLie = gson.fromJson(str1, new TypeToken<KuoLie>() {
                        }.getType());

                        String userWord = kuoLie.getUserWord();
                        // An empty or missing userWord leaves the field unchanged.
                        if (userWord != null && !userWord.equals("")) {   // 签名存在
                            wordEdit.setText(userWord);
                        }
                    }

                    String str = data.getString("data");    // 返回一个List<KuoLie>
                    if (!TextHelper.isNullOrEmpty(str)) {
                        Gson gson = new Gson();
                        ArrayList<KuoLie> datas = gson.fromJson(str, new TypeToken<List<KuoLie>>() {
                        }.getType());

                        for (int i = 0; i < datas.size(); i++) {
                            KuoLie_Fragment kuoLie_Fragment = new KuoLie_Fragment(datas.get(i));
                            fragments.add(kuoLie_Fragment);
                        }

                        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(fragmentTabAdapter);
                        // Keeps every page alive: with 4 entries the limit is 4, so no fragment is
                        // torn down while swiping.
                        viewPager.setOffscreenPageLimit(datas.size());
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN and always passes the event on, so the touch still reaches
        // its target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                Type.ScreenUtils.hideKeyboard(wordEdit);
                // The cursor is hidden along with the keyboard and shown again when the field is
                // clicked.
                wordEdit.setCursorVisible(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "one" extra selects add mode, where the back button is replaced by a '下次再说' text
        // that just closes the screen; without the extra the screen is in edit mode.
        if (getIntent().hasExtra("one")) {
            emojiTitle.setText("添加扩列资料");
            leftText.setVisibility(View.VISIBLE);
            leftText.setText("下次再说");
            backButton.setVisibility(View.GONE);
            leftText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitWithAnimation();
                }
            });
        } else {
            emojiTitle.setText("编辑扩列资料");
        }
        rightText.setText("完成");
        rightText.setTextColor(getResources().getColor(R.color.zhusediao));
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String text = wordEdit.getText().toString();
                RequestParams params = new RequestParams();
                params.add("ucode", getUserCode());
                params.add("word", text);
                // Only a successful result closes the screen; on failure the user stays with the
                // text still in the field.
                new ApiRequest(Home_KuoLie_Activity.this, "http://api.service.example/addWord", params, false, null,
                        null, true, false, new ApiRequest.ResultCallback() {

                            @Override
                            public void onResult(Message msg) {
                                if (msg.what == 0) {
                                    exitWithAnimation();
                                }
                            }
                        });
            }
        });

        wordEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wordEdit.setCursorVisible(true);
            }
        });

        wordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 50, so 12 characters gives '12/50'. It also
                // runs when loadData fills in userWord, and it only displays the count without
                // limiting the length.
                wordCountText.setText(s.length() + "/50");
            }
        });

        // Started after the listeners are attached, so a prefilled userWord also updates the
        // count.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every close, whether or not the text was saved, with an empty string as
        // payload.
        EventBus.getDefault().post("", "TAG_KUOLIE_SHUAXIN"); // 刷新扩列页面
    }

}
