// Stand-in for the Play billing library: the parameters of a purchase flow.
package b.a.a.a;

public class g {
    /** The sku. */
    public String a;
    /** The sku type. */
    public String b;
}
