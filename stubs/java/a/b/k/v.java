// Stand-in for the ad SDK: starting the ads. No ad service is reached, so there is nothing to start.
package a.b.k;

import android.content.Context;

public class v {
    /** Starts the ads with the app id. */
    public static void b(Context context, String appId) {
    }
}
