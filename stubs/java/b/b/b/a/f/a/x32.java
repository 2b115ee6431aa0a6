// Stand-in for the ad SDK: gives the rewarded ad for a context.
package b.b.b.a.f.a;

import android.content.Context;

import b.b.b.a.a.t.b_2;

public class x32 {
    private static final x32 instance = new x32();

    public static x32 a() {
        return instance;
    }

    public b_2 a(Context context) {
        return new bf();
    }
}
