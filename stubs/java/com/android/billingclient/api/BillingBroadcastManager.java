// Stand-in for the Play billing library: the receiver of purchase updates.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingBroadcastManager {
    public final Context context;
    /** On "com.android.vending.billing.PURCHASES_UPDATED": the response code and the purchases. */
    public final BroadcastReceiver receiver;

    public BillingBroadcastManager(Context context, final PurchasesUpdatedListener listener) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int responseCode = intent.getIntExtra(PlayStore.RESPONSE_CODE, 6);
                List<Purchase> purchases = new ArrayList<>();
                ArrayList<String> data = intent.getStringArrayListExtra(PlayStore.PURCHASE_DATA_LIST);
                try {
                    for (String json : data == null ? new ArrayList<String>() : data) {
                        purchases.add(new Purchase(json));
                    }
                } catch (Exception e) {
                    responseCode = 6;
                }
                listener.onPurchasesUpdated(responseCode, purchases);
            }
        };
    }
}
