/* Stand-in for the QQ SDK's entry point (no registry serves it): the QQ client is another program on the
 * phone; its result comes back to the activity, which hands it on here. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.open.utils.Global;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        return new Tencent();
    }

    /** OK: onComplete with what came back; cancelled: onCancel; otherwise onError with the result code. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "request " + requestCode + " failed"));
        }
        return true;
    }
}
