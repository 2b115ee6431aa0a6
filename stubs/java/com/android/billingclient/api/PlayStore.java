// Stand-in for the Play Store's side of billing: it answers unpaid. Only a test's own call puts
// products or a paid purchase in it.
package com.android.billingclient.api;

import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayStore {
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    /** The products on sale: sku and price. */
    private static final Map<String, String> products = new LinkedHashMap<>();
    /** The purchases made. */
    private static final List<Purchase> history = new ArrayList<>();
    /** A paid purchase for a sku, waiting for its flow. */
    private static final Set<String> paid = new HashSet<>();

    public static synchronized void addProduct(String sku, String price) {
        products.put(sku, price);
    }

    public static synchronized void pay(String sku) {
        paid.add(sku);
    }

    public static synchronized void clear() {
        products.clear();
        history.clear();
        paid.clear();
    }

    /** The details of the products on sale among these skus. */
    static synchronized List<SkuDetails> details(List<String> skus) throws Exception {
        List<SkuDetails> details = new ArrayList<>();
        for (Map.Entry<String, String> product : products.entrySet()) {
            if (skus.contains(product.getKey())) {
                details.add(new SkuDetails(json("productId", product.getKey(), "price", product.getValue())));
            }
        }
        return details;
    }

    public static synchronized List<Purchase> history() {
        return new ArrayList<>(history);
    }

    private static String json(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }

    /** A purchase flow's result: cancelled (1), unless a paid purchase waits for the sku. */
    static synchronized Intent buy(String sku) {
        // Unlike Play, no screen is shown: an unpaid sku gives USER_CANCELED (1) at once.
        Intent result = new Intent().putExtra(RESPONSE_CODE, 1);
        if (!paid.remove(sku)) {
            return result;
        }
        try {
            String data = json("orderId", "GPA." + UUID.randomUUID(), "productId", sku,
                    "purchaseTime", System.currentTimeMillis(), "purchaseToken", UUID.randomUUID().toString());
            history.add(new Purchase(data));
            ArrayList<String> list = new ArrayList<>();
            list.add(data);
            return result.putExtra(RESPONSE_CODE, 0).putStringArrayListExtra(PURCHASE_DATA_LIST, list);
        } catch (Exception e) {
            return result.putExtra(RESPONSE_CODE, 6);
        }
    }

    /** Whether the store holds a purchase with this token. */
    static synchronized boolean holds(String purchaseToken) {
        for (Purchase purchase : history) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return true;
            }
        }
        return false;
    }
}
