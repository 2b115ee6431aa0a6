// Stand-in for the Play billing library: a purchase.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    /** orderId, productId, purchaseTime and purchaseToken. */
    public final JSONObject c;

    public j(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }
}
