// Stand-in for the Play billing library: its log.
package b.a.a.b;

import android.util.Log;

public class a_2 {
    public static void b(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }
}
