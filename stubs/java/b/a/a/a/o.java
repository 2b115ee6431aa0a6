// Stand-in for the Play billing library: the product details listener.
package b.a.a.a;

import java.util.List;

public interface o {
    void a(int responseCode, List<m> skuDetails);
}
