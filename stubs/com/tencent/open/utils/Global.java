/* Stand-in for the QQ SDK's global context, set by Tencent.createInstance. */
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class Global {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public static File getFilesDir() {
        return context == null ? null : context.getFilesDir();
    }
}
