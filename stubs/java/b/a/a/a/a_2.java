// Stand-in for the Play billing library: the receiver of purchase updates.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public final Context a;
    /** On "com.android.vending.billing.PURCHASES_UPDATED": the response code and the purchases. */
    public final BroadcastReceiver b_4;

    public a_2(Context context, final l listener) {
        a = context;
        b_4 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int responseCode = intent.getIntExtra(PlayStore.RESPONSE_CODE, 6);
                List<j> purchases = new ArrayList<>();
                ArrayList<String> data = intent.getStringArrayListExtra(PlayStore.PURCHASE_DATA_LIST);
                try {
                    for (String json : data == null ? new ArrayList<String>() : data) {
                        purchases.add(new j(json));
                    }
                } catch (Exception e) {
                    responseCode = 6;
                }
                listener.a(responseCode, purchases);
            }
        };
    }
}
