/*
 * Stand-in for the QQ SDK (com.tencent.tauth), a sign-in service that is not served here: only the
 * members this project calls. Login and share start QQ's activity (package com.tencent.mobileqq)
 * for a result from the given activity, carrying the app id, the action and the scope or the share
 * Bundle; handleResultData parses QQ's result Intent and answers the listener later on the main
 * looper, as the SDK does.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_OPEN_API = "com.tencent.mobileqq.action.OPEN_API";

    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_SHARE = 2;

    /** Request extras */
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_AUTHORITIES = "authorities";

    /** Result extras: the code (0 for success), its message, and the answer as JSON */
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_RESPONSE = "response";

    public static final int ERROR_JSON = -4;
    public static final int ERROR_NOT_INSTALLED = -6;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;

    private final Context context;

    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = request("login");
        intent.putExtra(EXTRA_SCOPE, scope);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "publishToQzone", params, listener);
    }

    /**
     * Parses QQ's result: no Intent is a cancel, a code other than 0 an error, else the answer.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            MAIN.post(listener::onCancel);
            return true;
        }
        int code = data.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (code != 0) {
            UiError error = new UiError(code, data.getStringExtra(EXTRA_ERROR_MSG), null);
            MAIN.post(() -> listener.onError(error));
            return true;
        }
        String response = data.getStringExtra(EXTRA_RESPONSE);
        try {
            JSONObject json = new JSONObject(response == null ? "{}" : response);
            MAIN.post(() -> listener.onComplete(json));
        } catch (JSONException e) {
            MAIN.post(() -> listener.onError(new UiError(ERROR_JSON, "json error", response)));
        }
        return true;
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        Intent intent = request(action);
        intent.putExtra(EXTRA_PARAMS, params);
        start(activity, intent, REQUEST_SHARE, listener);
    }

    private Intent request(String action) {
        Intent intent = new Intent(ACTION_OPEN_API).setPackage(QQ_PACKAGE);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_AUTHORITIES, authorities);
        return intent;
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        if (!isQQInstalled(context)) {
            MAIN.post(() -> listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ not installed", null)));
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
