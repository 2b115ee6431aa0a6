// Stand-in for the Play billing library: the billing client's type.
package b.a.a.a;

import android.app.Activity;

public abstract class b_2 {
    /** Launches a purchase flow. */
    public abstract int a(Activity activity, g params);

    /** Consumes a purchase. */
    public abstract void a(String purchaseToken, h listener);
}
