// Stand-in for the Play billing library: a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    /** orderId, productId, purchaseTime and purchaseToken. */
    public final JSONObject parsedJson;

    public Purchase(String json) throws JSONException {
        parsedJson = new JSONObject(json);
    }

    /** The purchase token. */
    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }
}
