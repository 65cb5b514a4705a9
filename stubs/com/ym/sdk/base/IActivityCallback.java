// Stand-in for the maker's host SDK (not available here): the activity callback that the host forwards to.
package com.ym.sdk.base;

public interface IActivityCallback {
    void onDestroy();

    void onPause();

    void onResume();
}
