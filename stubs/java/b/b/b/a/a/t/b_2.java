// Stand-in for the ad SDK: the rewarded ad's type; bf is the one that the stand-in gives.
package b.b.b.a.a.t;

public interface b_2 {
}
