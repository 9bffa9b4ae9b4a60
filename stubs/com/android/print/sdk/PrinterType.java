/* Stand-in for the printer SDK's printer types: the width of each one's paper in dots, and the height of a
 * label for a label printer (0 for a roll). */
package com.android.print.sdk;

public enum PrinterType {
    T5(384, 0), T9(576, 0), TIII(384, 240);

    final int width, height;

    PrinterType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
