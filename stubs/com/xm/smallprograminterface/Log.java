// Stand-in for the maker's interface module (not available here): hands on to android.util.Log.
package com.xm.smallprograminterface;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
