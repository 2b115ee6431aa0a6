// Stand-in for the Play billing library: the parameters of a product details query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    /** The sku type. */
    public String skuType;
    /** The skus. */
    public List<String> skusList;
}
