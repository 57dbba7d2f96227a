/*
 * Handles a tap on one tag chip by sending the user code and tag text to the add-tag endpoint
 * through ApiRequest. It keeps the chip view, its entry and the GlobalLayoutListener so that
 * TagRequestCallback can later reach the fragment's backgrounds and update the chip.
 */
package com.belbetro.moshengren.fragment;

import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.entity.KuoLie_Text;
import com.belbetro.moshengren.http.ApiRequest;

class TagClickListener implements View.OnClickListener {

    final GlobalLayoutListener listener;
    final KuoLie_Text tagText;
    final String tag;
    final TextView tagView;


    TagClickListener(GlobalLayoutListener globalLayoutListener, String tag, TextView tagView, KuoLie_Text kuoLie_text) {

        this.tagText = kuoLie_text;
        this.listener = globalLayoutListener;
        this.tag = tag;
        this.tagView = tagView;
    }

    @Override
    public void onClick(View view) {

        RequestParams uid = new RequestParams();
        uid.add("ucode", listener.fragment.getUcode());
        uid.add("tag", tag);

        new ApiRequest(listener.fragment.getActivity(), "http://api.app.example/addTag", uid, false, null, null, true, false, new TagRequestCallback(this));

    }
}
