// Stand-in for the Play billing library: the consume listener.
package b.a.a.a;

public interface h {
    void a(int responseCode, String purchaseToken);
}
