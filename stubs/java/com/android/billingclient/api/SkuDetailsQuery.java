// Stand-in for the Play billing library: the product details query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsQuery implements Runnable {
    private final BillingClientImpl client;
    private final List<String> skus;
    private final SkuDetailsResponseListener listener;

    public SkuDetailsQuery(BillingClientImpl client, String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        this.client = client;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<SkuDetails> found = null;
        int code = -1;
        if (client.isReady()) {
            try {
                found = PlayStore.details(skus);
                code = 0;
            } catch (Exception e) {
                code = 6;
            }
        }
        final int responseCode = code;
        final List<SkuDetails> details = found;
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, details);
            }
        });
    }
}
