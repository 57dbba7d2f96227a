// Stand-in for Umeng push's Meizu channel (org.android.agoo.mezu), written for this app: a
// BroadcastReceiver base that ignores what it receives.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
