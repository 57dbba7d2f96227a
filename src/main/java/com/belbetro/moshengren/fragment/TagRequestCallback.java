/*
 * Applies the server's answer to a tag tap by changing the chip's background and the entry's
 * status through the references held by the TagClickListener.
 */
package com.belbetro.moshengren.fragment;

import android.os.Message;

import com.belbetro.moshengren.http.ApiRequest;

class TagRequestCallback implements ApiRequest.ResultCallback{

    final TagClickListener clickListener;

    TagRequestCallback(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Message msg) {
        // A what of 0 with data "1" marks the tag selected, 10006 marks it unselected, and any
        // other what value changes nothing.
        switch (msg.what) {
            case 0:
                String data = msg.getData().getString("data");
                if (data != null && data.equals("1")) {

                    clickListener.tagView.setBackgroundResource(clickListener.listener.fragment.selectedBackground);
                    clickListener.tagText.setStatus("1");
                    break;
                }
                // any other data falls through and clears the tag
            case 10006:
                clickListener.tagView.setBackgroundResource(clickListener.listener.fragment.unselectedBackground);
                clickListener.tagText.setStatus("0");
                break;
        }
    }
}
