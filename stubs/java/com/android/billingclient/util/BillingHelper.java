// Stand-in for the Play billing library: its log.
package com.android.billingclient.util;

import android.util.Log;

public class BillingHelper {
    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
