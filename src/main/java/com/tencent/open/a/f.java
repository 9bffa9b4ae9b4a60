/*
 * Singleton logger: a() lazily creates the one instance, whose writer wraps the static file tracer
 * built at class load over the file chosen by c(). Each static helper passes a fixed level into
 * a(level, tag, message, t). That method first emits a one-time header with the package name and
 * SDK version, and always sends the message to e.a.b. It writes to the file writer only when
 * d.a.a(c.b, level) allows that level. b() closes the writer and clears the instance, so the next
 * call builds a fresh instance over the same tracer and writes the header again.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

/**
 * @Description 日志记录、输出工具类
 */
public class f {

    protected a logWriter;

    /**
     * Static and built once, so every instance's writer, including one made after b(), shares this
     * tracer and its file location.
     */
    protected static final b fileTracer;

    /**
     * volatile so that the unsynchronized read in a() sees a fully constructed instance.
     */
    public static volatile f instance;

    /**
     * Stays true while the package name is empty, so the header is retried on each later call
     * until it is written.
     */
    private static boolean headerPending;

    static {
        int logSize = c.m;
        long timeout = c.n;
        // c() runs only during class loading, so the SD card or private storage choice is made
        // once and does not follow later changes in free space.
        File logFile = c();
        fileTracer = new b(logFile, logSize, c.g, c.h,
                c.c, c.i, 10, c.e, timeout);
    }

    /**
     *   日志实例化
     * */
    public static f a() {
        // Double-checked creation; headerPending is set only here, so the version header is written
        // once per new instance.
        if (instance == null) {
            synchronized (f.class) {
                if (instance == null) {
                    instance = new f();
                    headerPending = true;
                }
            }
        }
        return instance;
    }

    private f() {
        super();
        logWriter = new a(fileTracer);
    }

    /**
     *   写日志到log并更新到文件中
     * */
    protected void a(int level, String logTag, String message, Throwable t) {
        if (headerPending) {// 只进入一次
            String packageName = Global.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StringBuilder sb = new StringBuilder(packageName);
                sb.append(" SDK_VERSION:");
                sb.append("2.9.3.lite");
                String packageVersionMsg = sb.toString();

                // If the writer is null the method returns here, so the current message is neither
                // output nor written and the header stays pending.
                a writer = logWriter;
                if (writer == null) {
                    return;
                }

                // 输出日志
                e.a.b(32, Thread.currentThread(),
                        System.currentTimeMillis(), "openSDK_LOG", packageVersionMsg, null);

                // 写入日志
                writer.b(32, Thread.currentThread(),
                        System.currentTimeMillis(), "openSDK_LOG", packageVersionMsg, null);

                headerPending = false;
            }
        }

        // 输出日志
        e.a.b(level, Thread.currentThread(),
                System.currentTimeMillis(), logTag, message, t);

        // 写日志更新文件
        if (d.a.a(c.b, level)) {
            // The writer is re-read and null-checked because d() sets logWriter to null.
            a writer = logWriter;
            if (writer == null) {
                return ;
            }

            writer.b(level, Thread.currentThread(),
                System.currentTimeMillis(), logTag, message, t);
        }
    }

    public static final void a(String tag, String msg) {
        f.a().a(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        f.a().a(2, tag, msg, null);
    }

    /**
     * Same level 2 as b(tag, msg), with the throwable passed through.
     */
    public static final void a(String tag, String msg, Throwable t) {
        f.a().a(2, tag, msg, t);
    }

    public static final void c(String tag, String msg) {
        f.a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        f.a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        f.a().a(16, tag, msg, null);
    }

    /**
     * Same level 16 as e(tag, msg), with the throwable passed through.
     */
    public static final void b(String tag, String msg, Throwable t) {
        f.a().a(16, tag, msg, t);
    }

    /**
     *   释放日志，关闭输入流，置日志为null
     * */
    public static void b() {
        synchronized (f.class) {
            // f.a() creates an instance if none exists, so b() with no live instance builds one
            // just to close it, and the null check below is then always true.
            f.a().d();
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * 获取log存储位置，
     * 可用空间足够时优先考虑sd卡，否则存放在私密文件中
     * */
    protected static File c() {
        String logFileName = c.d;
        d.c storageInfo = d.b.b();
        // The SD card is used only when storage info is present and the value from c() is strictly
        // greater than c.f; otherwise the file goes under Global.getFilesDir().
        boolean onSdcard = (storageInfo != null && storageInfo.c() > c.f);
        File logFile = null;
        if (onSdcard) {
            logFile = new File(Environment.getExternalStorageDirectory(), logFileName);
        } else {
            logFile = new File(Global.getFilesDir(), logFileName);
        }
        return logFile;
    }

    /**
     *   流关闭
     * */
    protected void d() {
        // Calls a() then b() on the writer and drops it, so a repeated call does nothing.
        if (logWriter != null) {
            logWriter.a();
            logWriter.b();
            logWriter = null;
        }
    }
}
