/*
 * Log helper under one tag. d formats only when args are given, so a message containing a lone %
 * and no args is logged as is. e logs a null exception message as "null".
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {
    private static final String TAG = "veltaren";

    public static void d(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
