// Stand-in for the Play billing library: the purchase history query.
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryQuery implements Runnable {
    private final BillingClientImpl client;
    private final PurchaseHistoryResponseListener listener;

    /**
     * skuType is ignored here; the library returns only that type's history.
     */
    public PurchaseHistoryQuery(BillingClientImpl client, String skuType, PurchaseHistoryResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        final boolean ready = client.isReady();
        final List<Purchase> history = ready ? PlayStore.history() : null;
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(ready ? 0 : -1, history);
            }
        });
    }
}
