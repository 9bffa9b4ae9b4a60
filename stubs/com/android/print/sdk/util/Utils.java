/* Stand-in for the printer SDK's picture conversion: a bitmap as an ESC/POS raster command. */
package com.android.print.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Utils {
    /** GS v 0: the bitmap's dark pixels as set bits, moved right by left dots. */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap, int left) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (left + w + 7) / 8;
        byte[] out = new byte[8 + rowBytes * h];
        byte[] head = {0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)};
        System.arraycopy(head, 0, out, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isDark(bitmap.getPixel(x, y))) {
                    out[8 + y * rowBytes + (left + x) / 8] |= 0x80 >> ((left + x) % 8);
                }
            }
        }
        return out;
    }

    public static boolean isDark(int pixel) {
        int grey = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        return Color.alpha(pixel) > 127 && grey < 128;
    }
}
