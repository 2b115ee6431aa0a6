// Stand-in for the Play billing library: its local broadcasts, handed on to LocalBroadcastManager.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class i {
    private final LocalBroadcastManager manager;

    private i(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static i a(Context context) {
        return new i(context);
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }
}
