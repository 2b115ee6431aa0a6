// Stand-in for the Play billing library: the purchases listener.
package b.a.a.a;

import java.util.List;

public interface l {
    void a(int responseCode, List<j> purchases);
}
