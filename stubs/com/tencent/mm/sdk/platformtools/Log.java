/* Stand-in for the WeChat SDK's log: to logcat. */
package com.tencent.mm.sdk.platformtools;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
