/*
 * Error codes passed to the ad callbacks' `onError`, numbered upward from 1001.
 */
package com.norrovex.adbase.constant;

/**
 * 广告错误码
 */
public class ErrorCode {

    public static final int CODE_AD_NULL = 1001;
    public static final int CODE_NOT_SUPPORT = 1002;
    public static final int CODE_PARAMS_NULL = 1003;
    public static final int CODE_SDK_INIT_ERROR = 1004;
    /**
     * Used when an ad does not answer in time.
     */
    public static final int CODE_TIMEOUT = 1005;
}
