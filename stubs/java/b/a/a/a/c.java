// Stand-in for the Play billing library's client. It connects to the Play Store's billing service
// as the library does; the store itself is the stand-in PlayStore.
package b.a.a.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class c extends b_2 {
    /** The state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public a_2 c;
    public Context d;
    public f f;
    /** On "proxy_activity_response_intent_action": a purchase flow's result. */
    public BroadcastReceiver k;
    private IBinder service;

    public c(Context context, l purchasesListener) {
        d = context.getApplicationContext();
        c = new a_2(d, purchasesListener);
        k = c.b_4;
    }

    /** The connection to the billing service. */
    public class f implements ServiceConnection {
        private final b.a.a.a.f listener;

        public f(b.a.a.a.f listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
            a = 2;
            listener.a(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            a = 0;
        }
    }

    /** Ready: connected, with a service. */
    public boolean a() {
        return a == 2 && service != null;
    }

    /** Runs a query away from the caller. */
    public void a(Runnable query) {
        new Thread(query).start();
    }

    /** Hands a result to the main thread. */
    void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    @Override
    public int a(Activity activity, g params) {
        if (!a()) {
            return -1;
        }
        Intent result = PlayStore.buy(params.a).setAction("proxy_activity_response_intent_action");
        LocalBroadcastManager.getInstance(d).sendBroadcast(result);
        return 0;
    }

    @Override
    public void a(final String purchaseToken, final h listener) {
        a(new Runnable() {
            @Override
            public void run() {
                final int code = !a() ? -1 : PlayStore.holds(purchaseToken) ? 0 : 8;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(code, purchaseToken);
                    }
                });
            }
        });
    }
}
