/* Stand-in for the QQ SDK's file tracer: appends log lines to its file. */
package com.tencent.open.a;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class b {
    private final File file;
    private final int maxSize, bufferSize, flushLines, maxLine;
    private final long flushInterval, maxAge;
    private final String lineEnd, charset;
    private Writer out;
    private int pending;
    private long lastFlush;

    /** A file that has reached maxSize, or was last written more than maxAge ago, is started anew. */
    public b(File file, int maxSize, int bufferSize, long flushInterval, String lineEnd, String charset,
             int flushLines, int maxLine, long maxAge) {
        this.file = file;
        this.maxSize = maxSize;
        this.bufferSize = bufferSize;
        this.flushInterval = flushInterval;
        this.lineEnd = lineEnd;
        this.charset = charset;
        this.flushLines = flushLines;
        this.maxLine = maxLine;
        this.maxAge = maxAge;
    }

    /** Writes the line, cut at maxLine; flushes every flushLines lines or flushInterval milliseconds. */
    public synchronized void append(String line) {
        long now = System.currentTimeMillis();
        try {
            if (out == null) {
                boolean keep = file.length() < maxSize && now - file.lastModified() < maxAge;
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, keep), charset), bufferSize);
                lastFlush = now;
            }
            out.write(line.length() > maxLine ? line.substring(0, maxLine) : line);
            out.write(lineEnd);
            if (++pending >= flushLines || now - lastFlush >= flushInterval) flush();
        } catch (IOException e) {
            Log.e("openSDK_LOG", "log file not written", e);
        }
    }

    public synchronized void flush() {
        try {
            if (out != null) out.flush();
        } catch (IOException e) {
            Log.e("openSDK_LOG", "log file not flushed", e);
        }
        pending = 0;
        lastFlush = System.currentTimeMillis();
    }

    public synchronized void close() {
        flush();
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            Log.e("openSDK_LOG", "log file not closed", e);
        }
        out = null;
    }
}
