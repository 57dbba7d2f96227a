/*
 * Relays the outcome of the gender popup back to the wall activity. Confirming turns the title
 * arrow up and dismissing turns it back down. Input stores the chosen sex on the activity and asks
 * it to load its list again.
 */
package com.belbetro.moshengren.activity;

import com.belbetro.moshengren.utils.DialogCallback;

class SexFilterCallback implements DialogCallback {
    final SexFilterClickListener listener;

    SexFilterCallback(SexFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.emojiTitle.setCompoundDrawables(null,null,listener.arrowUp,null);
    }

    @Override
    public void onInput(String sex) {
        listener.activity.sex=sex;
        listener.activity.loadWallList();
    }

    @Override
    public void dismiss() {
        listener.activity.emojiTitle.setCompoundDrawables(null,null,listener.arrowDown,null);
    }
}
