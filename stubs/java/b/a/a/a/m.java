// Stand-in for the Play billing library: a product's details.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class m {
    /** productId and price. */
    public final JSONObject b_4;

    public m(String json) throws JSONException {
        b_4 = new JSONObject(json);
    }
}
