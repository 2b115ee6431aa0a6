// Stand-in for the ad SDK: a rewarded ad's reward.
package b.b.b.a.f.a;

public class ye {
    private final int amount;
    private final String type;

    public ye(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int a() {
        return amount;
    }

    public String b() {
        return type;
    }
}
