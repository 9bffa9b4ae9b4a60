/* Stand-in for the QQ SDK's log writer: formats a line and hands it to the file tracer. */
package com.tencent.open.a;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a {
    private final b tracer;

    public a(b tracer) {
        this.tracer = tracer;
    }

    /** Levels 1, 2, 4, 8, 16 and 32 are V, D, I, W, E and A. */
    static String format(int level, Thread thread, long time, String tag, String message, Throwable t) {
        String line = "VDIWEA".charAt(Integer.numberOfTrailingZeros(level)) + " "
                + new SimpleDateFormat("yy.MM.dd HH:mm:ss.SSS", Locale.US).format(new Date(time))
                + " [" + thread.getName() + "] " + tag + ": " + message;
        return t == null ? line : line + "\n" + Log.getStackTraceString(t);
    }

    public void b(int level, Thread thread, long time, String tag, String message, Throwable t) {
        tracer.append(format(level, thread, time, tag, message, t));
    }

    public void a() {
        tracer.flush();
    }

    public void b() {
        tracer.close();
    }
}
