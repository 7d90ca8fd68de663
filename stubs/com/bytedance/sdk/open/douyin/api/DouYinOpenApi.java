/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.*), a sign-in service that is not served
 * here: only the members this project calls. authorize and share start Douyin's activity (package
 * com.ss.android.ugc.aweme) for a result from the activity the api was made with, carrying the
 * client key, the request type and the scope or the media paths; handleIntent parses Douyin's
 * result Intent into the response of its type for the handler.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {

    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_OPEN_API = "com.ss.android.ugc.aweme.action.OPEN_API";

    public static final int REQUEST_AUTHORIZE = 1;
    public static final int REQUEST_SHARE = 3;

    /** Request and result extras */
    public static final String EXTRA_CLIENT_KEY = "client_key";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_IMAGE_PATHS = "image_paths";
    public static final String EXTRA_VIDEO_PATHS = "video_paths";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_AUTH_CODE = "auth_code";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_GRANTED_PERMISSIONS = "granted_permissions";

    private final Activity activity;

    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean authorize(Authorization.Request request) {
        Intent intent = request(request.getType());
        intent.putExtra(EXTRA_SCOPE, request.scope);
        activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
        return true;
    }

    public boolean share(Share.Request request) {
        Intent intent = request(request.getType());
        Object media = request.mMediaContent.mMediaObject;
        if (media instanceof ImageObject) {
            intent.putStringArrayListExtra(EXTRA_IMAGE_PATHS, ((ImageObject) media).mImagePaths);
        } else if (media instanceof VideoObject) {
            intent.putStringArrayListExtra(EXTRA_VIDEO_PATHS, ((VideoObject) media).mVideoPaths);
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
        return true;
    }

    /**
     * Hands Douyin's result to the handler as the response of its type; an Intent it can't read
     * goes to onErrorIntent.
     */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == Authorization.Response.TYPE) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            auth.grantedPermissions = intent.getStringExtra(EXTRA_GRANTED_PERMISSIONS);
            resp = auth;
        } else if (type == Share.Response.TYPE) {
            resp = new Share.Response();
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        handler.onResp(resp);
        return true;
    }

    private Intent request(int type) {
        Intent intent = new Intent(ACTION_OPEN_API).setPackage(DOUYIN_PACKAGE);
        intent.putExtra(EXTRA_CLIENT_KEY, clientKey);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }
}
