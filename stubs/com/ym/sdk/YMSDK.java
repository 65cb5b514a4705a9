// Stand-in for the maker's host SDK (not available here): keeps the activity callback, logs results.
package com.ym.sdk;

import android.util.Log;

import com.ym.sdk.base.IActivityCallback;

public class YMSDK {
    private static YMSDK instance;
    public IActivityCallback activityCallback;

    public static YMSDK getInstance() {
        if (instance == null) {
            instance = new YMSDK();
        }
        return instance;
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        Log.i("YMSDK", "onResult " + code + " " + msg);
    }
}
