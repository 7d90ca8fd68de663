/*
 * Gives an exception's text for error callbacks: its message, or its class name when the message
 * is null.
 */
package com.norrovex.adbase.util;

public class MsgUtils {

    public static String getError(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
