/* Stand-in for the QQ SDK's log settings that f reads (the SDK is served by no registry). */
package com.tencent.open.a;

public class c {
    /** The levels written to the file: info, warn, error and the version header. */
    public static final int b = 4 | 8 | 16 | 32;
    public static final String c = "\n";
    public static final String d = "openSDK.log";
    public static final int e = 4096;
    /** External storage is used when it has more than this free. */
    public static final long f = 8L << 20;
    public static final int g = 8192;
    public static final long h = 10_000;
    public static final String i = "UTF-8";
    public static final int m = 1 << 20;
    public static final long n = 7L * 24 * 3600 * 1000;
}
