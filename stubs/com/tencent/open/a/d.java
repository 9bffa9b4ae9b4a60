/* Stand-in for the QQ SDK's helpers that f calls: level masks and external storage's state. */
package com.tencent.open.a;

import android.os.Environment;

public class d {
    public static class a {
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static class b {
        /** External storage's state, or null when it is not there. */
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
            return new c(Environment.getExternalStorageDirectory().getUsableSpace());
        }
    }

    public static class c {
        private final long free;

        c(long free) {
            this.free = free;
        }

        /** The free bytes. */
        public long c() {
            return free;
        }
    }
}
