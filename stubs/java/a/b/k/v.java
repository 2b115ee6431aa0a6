// Stand-in for the ad SDK: starting the ads. No ad service is reached.
package a.b.k;

import android.content.Context;

public class v {
    public static String appId;

    /** Starts the ads with the app id. */
    public static void b(Context context, String appId) {
        v.appId = appId;
    }
}
