/*
 * Runs once after the fragment's content layout has been measured. It sizes the header image and
 * the square content area from the measured width, and picks images and the selected-chip
 * background for the fragment's type. It then rebuilds one tag chip per text entry, each with a
 * TagClickListener that reaches back through this listener to the fragment. Finally it posts a
 * height value on the event bus. It reads and writes the fragment's package-private fields, so the
 * fragment's edge and spacing must already be set when it fires.
 */
package com.belbetro.moshengren.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.KuoLie_Text;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final KuoLie_Fragment fragment;

    GlobalLayoutListener(KuoLie_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first, because the layout params set below request a new layout, which would
        // otherwise fire this method again.
        fragment.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Example with a width of 1080 px: the image is 540 x 405 and the content is 1080 x 1080,
        // with a top margin of 202 (1080*3/16, rounded down by integer division).
        int screenW = fragment.contentLayout.getWidth();
        int bgImagW = screenW / 2;
        int bgImagH = screenW * 3 / 8;
        LinearLayout.LayoutParams bgImagePar = new LinearLayout.LayoutParams(bgImagW, bgImagH);
        fragment.bgImage.setLayoutParams(bgImagePar);
        FrameLayout.LayoutParams contentPar = new FrameLayout.LayoutParams(screenW, screenW);
        contentPar.setMargins(0, screenW * 3 / 16, 0, 0);
        fragment.contentLayout.setPadding(fragment.spacing + fragment.edge, fragment.spacing + fragment.edge, fragment.spacing + fragment.edge, fragment.spacing + fragment.edge);
        fragment.contentLayout.setLayoutParams(contentPar);

        String type = fragment.kuoLie.getType();
        // An unknown type matches no case, so the images stay as they are and selectedBackground
        // keeps its earlier value.
        switch (type) {
            case "我是":
                fragment.selectedBackground = R.drawable.shape_check_kuolie_woshi;
                fragment.typeImage.setImageResource(R.mipmap.edit_title_role);
                fragment.bgImage.setBackgroundResource(R.mipmap.edit_pic_role);
                fragment.contentLayout.setBackgroundResource(R.mipmap.edit_bg_role);
                break;
            case "我玩":
                fragment.contentLayout.setBackgroundResource(R.mipmap.edit_bg_game);
                fragment.bgImage.setBackgroundResource(R.mipmap.edit_pic_game);
                fragment.typeImage.setImageResource(R.mipmap.edit_title_game);
                fragment.selectedBackground = R.drawable.shape_check_kuolie_wowan;
                break;
            case "我常":
                fragment.contentLayout.setBackgroundResource(R.mipmap.edit_bg_daily);
                fragment.bgImage.setBackgroundResource(R.mipmap.edit_pic_daily);
                fragment.typeImage.setImageResource(R.mipmap.edit_title_daily);
                fragment.selectedBackground = R.drawable.shape_check_kuolie_wochang;
                break;
            case "我爱":
                fragment.contentLayout.setBackgroundResource(R.mipmap.edit_bg_gym);
                fragment.bgImage.setBackgroundResource(R.mipmap.edit_pic_gym);
                fragment.typeImage.setImageResource(R.mipmap.edit_title_gym);
                fragment.selectedBackground = R.drawable.shape_check_kuolie_woai;
                break;
        }
        ArrayList<KuoLie_Text> texts = fragment.kuoLie.getText();
        // Clears chips from an earlier pass so entries are not added twice.
        if (fragment.flowLayout.getChildCount() != 0)
            fragment.flowLayout.removeAllViews();
        // Three chips fit per row: the width minus both padded sides and three spacings, divided
        // by three. If edge and spacing are 21 and 45 px, a width of 1080 gives (1080 - 132 - 135)
        // / 3 = 271.
        int childW = (screenW - (fragment.edge + fragment.spacing) * 2 - fragment.spacing * 3) / 3;
        FrameLayout.LayoutParams kuolieItemPar = new FrameLayout.LayoutParams(childW, FrameLayout.LayoutParams.WRAP_CONTENT);
        kuolieItemPar.setMargins(fragment.edge, fragment.edge, fragment.edge, fragment.edge);
        if (texts != null && texts.size() > 0) {
            for (int i = 0; i < texts.size(); i++) {
                final View inflate = View.inflate(fragment.getActivity(), R.layout.bianqian_kuolie_item, null);
                final TextView textView = inflate.findViewById(R.id.tv_biaoqian);
                textView.setLayoutParams(kuolieItemPar);
                KuoLie_Text kuoLie_text = texts.get(i);
                String tag = kuoLie_text.getTag();
                String status = kuoLie_text.getStatus();
                textView.setText(tag);
                // Only status "1" shows the selected background; null or any other value shows the
                // unselected one.
                textView.setBackgroundResource(status != null && status.equals("1") ? fragment.selectedBackground : fragment.unselectedBackground);
                textView.setOnClickListener(new TagClickListener(this, tag, textView, kuoLie_text));
                fragment.flowLayout.addView(inflate);
            }
        }
        // Posts the width plus half the image height; with the example above that is 1080 + 202 =
        // 1282.
        EventBus.getDefault().post(screenW + bgImagH / 2, "TAG_KUOLIE_JISUANGAODU");
    }
}
