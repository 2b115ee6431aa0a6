// Stand-in for the Play billing library: the billing client's type.
package com.android.billingclient.api;

import android.app.Activity;

public abstract class BillingClient {
    /** Launches a purchase flow. */
    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    /** Consumes a purchase. */
    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);
}
