/*
 * Stand-in for the QQ SDK (com.tencent.tauth), a sign-in service that is not served here: only the
 * members this project calls. See Tencent.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
