// Stand-in for the ad SDK: the rewarded ad's listener.
package b.b.b.a.a.t;

import b.b.b.a.f.a.ye;

public interface c {
    /** Closed. */
    void E();

    /** Failed to load, with an error code. */
    void a(int errorCode);

    /** Rewarded. */
    void a(ye reward);

    /** Loaded. */
    void B();

    /** Opened. */
    void j();

    /** Started. */
    void k();

    /** Left the app. */
    void u();

    /** Completed. */
    void v();
}
