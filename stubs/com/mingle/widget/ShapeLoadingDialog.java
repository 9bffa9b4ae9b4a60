/* Stand-in for the ShapeLoadingDialog library (no registry serves it): a plain dialog showing its loading text. */
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class ShapeLoadingDialog extends Dialog {
    private final TextView text;

    public ShapeLoadingDialog(Context context) {
        super(context);
        text = new TextView(context);
        setContentView(text);
    }

    public void setLoadingText(CharSequence loadingText) {
        text.setText(loadingText);
    }
}
