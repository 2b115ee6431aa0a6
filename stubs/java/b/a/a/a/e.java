// Stand-in for the Play billing library: the purchase history query.
package b.a.a.a;

import java.util.List;

public class e implements Runnable {
    private final c client;
    private final k listener;

    public e(c client, String skuType, k listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        final boolean ready = client.a();
        final List<j> history = ready ? PlayStore.history() : null;
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.a(ready ? 0 : -1, history);
            }
        });
    }
}
