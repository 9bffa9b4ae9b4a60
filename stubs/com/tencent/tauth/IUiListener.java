/* Stand-in for the QQ SDK's listener of a QQ result (no registry serves the SDK). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
