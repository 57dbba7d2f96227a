/*
 * Fragment that shows one KuoLie entry. Its view fields are injected from the layout, and
 * onViewCreated restores the entry and converts the margins to pixels. A GlobalLayoutListener then
 * sizes the views and builds the tag chips once the content layout has a width.
 */
package com.belbetro.moshengren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.KuoLie;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.view.FlowLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_kuokie)
@SuppressLint("ValidFragment")
public class KuoLie_Fragment extends BaseFragment {

    KuoLie kuoLie;
    @ViewInject(R.id.iv_beijingtu)
    ImageView bgImage;
    @ViewInject(R.id.tv_type)
    ImageView typeImage;
    @ViewInject(R.id.fl_text)
    FlowLayout flowLayout;
    @ViewInject(R.id.ll_content)
    LinearLayout contentLayout;

    /**
     * Both stay 0 until onViewCreated converts 15 dp and 7 dp to pixels, which must happen before
     * the layout listener reads them.
     */
    int spacing = 0;
    int edge = 0;
    int unselectedBackground = R.drawable.shape_check_kuolie;
    /**
     * Set by GlobalLayoutListener from the entry's type, and read again by TagRequestCallback when
     * a tag is confirmed.
     */
    int selectedBackground;

    public KuoLie_Fragment() {
    }

    public KuoLie_Fragment(KuoLie kuoLie) {
        this.kuoLie = kuoLie;
        Bundle args = new Bundle();
        args.putSerializable("kuoLie", kuoLie);
        setArguments(args);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation through the no-arg constructor kuoLie is null, so it is read back from
        // the arguments stored by the other constructor.
        if (kuoLie == null && getArguments() != null) {
            kuoLie = (KuoLie) getArguments().getSerializable("kuoLie");
        }

        edge = ClipboardUtils.dip2px(getActivity(), 7.0F);
        spacing = ClipboardUtils.dip2px(getActivity(), 15.0F);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }
}
