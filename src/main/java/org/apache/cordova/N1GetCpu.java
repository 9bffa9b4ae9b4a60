/*
 * Guesses the CPU architecture by scanning /proc/cpuinfo line by line in lower case. It returns
 * "arm" or "aarch64" for the first line that contains either string. It falls back to "arm" when
 * no line matches or when reading fails.
 */
package org.apache.cordova;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class N1GetCpu {
    private static final String TAG = N1GetCpu.class.getSimpleName();
    public static String getCpuArchitecture() {
        try {
            InputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            try {
                String str = null;
                while ((str = bufferedReader.readLine()) != null) {
                    str = str.toLowerCase();
                    if (str != null) {
                        // "arm" is tested first, so a line such as "armv8" returns "arm" even if a
                        // later line mentions aarch64.
                        if (str.contains("arm")) {
                            Log.d(TAG, "arm" + "\n");
                            return "arm";
                        } else if (str.contains("aarch64")) {
                            Log.d(TAG, "aarch64" + "\n");
                            return "aarch64";
                        }
                    }
                }
            } finally {
                // The finally block closes the reader, the stream reader and the file stream even
                // when the loop returns early.
                bufferedReader.close();
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no line matches or on any exception, such as a missing /proc/cpuinfo, so
        // callers get only "arm" or "aarch64".
        return "arm";
    }
}
