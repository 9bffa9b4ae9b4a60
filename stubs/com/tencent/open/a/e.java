/* Stand-in for the QQ SDK's logcat printer. */
package com.tencent.open.a;

import android.util.Log;

public class e {
    public static final e a = new e();

    public void b(int level, Thread thread, long time, String tag, String message, Throwable t) {
        int priority = level == 32 ? Log.INFO : Integer.numberOfTrailingZeros(level) + Log.VERBOSE;
        Log.println(priority, tag, com.tencent.open.a.a.format(level, thread, time, tag, message, t));
    }
}
