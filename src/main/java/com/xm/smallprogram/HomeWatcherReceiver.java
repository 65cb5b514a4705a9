/*
 * Sets the shared static SmallProgramSDK.once flag when a close-system-dialogs broadcast gives
 * reason "homekey". Any other reason, or no reason extra, leaves the flag unchanged.
 */
package com.xm.smallprogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xm.smallprograminterface.Log;

//监听home键
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static String TAG = "edlog_smallprogram";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered for Intent.ACTION_CLOSE_SYSTEM_DIALOGS only.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            Log.i(TAG, "homekey");
            SmallProgramSDK.once = true;
        }
    }
}
