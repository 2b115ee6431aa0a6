// Stand-in for the Play billing library: the billing setup's listener.
package b.a.a.a;

public interface f {
    void a(int responseCode);
}
