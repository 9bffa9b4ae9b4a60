/* Stand-in for the printer SDK's printer types: the width of each one's paper in dots. */
package com.android.print.sdk;

public enum PrinterType {
    T5(384), T9(576), TIII(576);

    final int width;

    PrinterType(int width) {
        this.width = width;
    }
}
