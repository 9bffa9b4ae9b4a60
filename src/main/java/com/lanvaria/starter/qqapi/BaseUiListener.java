/*
 * Implements IUiListener so that each of the three callbacks prints only its own name to standard
 * output, with no newline and nothing read from the result or error.
 */
package com.lanvaria.starter.qqapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        System.out.print("onComplete");
    }

    @Override
    public void onError(UiError e) {
        System.out.print("onError");
    }

    @Override
    public void onCancel() {
        System.out.print("onCancel");
    }
}
