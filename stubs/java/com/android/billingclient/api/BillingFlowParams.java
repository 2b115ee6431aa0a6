// Stand-in for the Play billing library: the parameters of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    /** The sku. */
    public String sku;
    /** The sku type. */
    public String skuType;
}
