/* Stand-in for the printer SDK's font settings that CanvasPrint draws with. */
package com.android.print.sdk;

import android.graphics.Typeface;

public class FontProperty {
    boolean bold, underline, italic, strike;
    int size;
    Typeface typeface;

    public void setFont(boolean bold, boolean underline, boolean italic, boolean strike, int size, Typeface typeface) {
        this.bold = bold;
        this.underline = underline;
        this.italic = italic;
        this.strike = strike;
        this.size = size;
        this.typeface = typeface;
    }
}
