// Stand-in for the Play billing library: the parameters of a product details query.
package b.a.a.a;

import java.util.List;

public class n {
    /** The sku type. */
    public String a;
    /** The skus. */
    public List<String> b;
}
