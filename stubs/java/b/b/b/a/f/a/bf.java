// Stand-in for the ad SDK's rewarded ad: loading always succeeds and showing it plays nothing; the
// listener hears the ad open, start, reward a small fixed amount and close.
package b.b.b.a.f.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.b.b.a.a.d;
import b.b.b.a.a.t.b_2;
import b.b.b.a.a.t.c;

public class bf implements b_2 {
    public static final int REWARD_AMOUNT = 5;

    private c listener;
    private boolean loaded;

    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad for the ad unit; the listener hears B() on the main thread. */
    public void a(String adUnitId, d request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.B();
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        loaded = false;
        listener.j();
        listener.k();
        listener.v();
        listener.a(new ye(REWARD_AMOUNT, "AndroidBonus"));
        listener.E();
    }

    /** Destroy. */
    public void a(Context context) {
        listener = null;
        loaded = false;
    }

    /** Pause: the stand-in plays nothing to pause. */
    public void b(Context context) {
    }

    /** Resume. */
    public void c(Context context) {
    }
}
