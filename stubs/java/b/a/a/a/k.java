// Stand-in for the Play billing library: the purchase history listener.
package b.a.a.a;

import java.util.List;

public interface k {
    void a(int responseCode, List<j> purchases);
}
