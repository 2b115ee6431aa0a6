// Stand-in for the Play billing library: the product details query.
package b.a.a.a;

import java.util.List;

public class d implements Runnable {
    private final c client;
    private final List<String> skus;
    private final o listener;

    public d(c client, String skuType, List<String> skus, o listener) {
        this.client = client;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<m> found = null;
        int code = -1;
        if (client.a()) {
            try {
                found = PlayStore.details(skus);
                code = 0;
            } catch (Exception e) {
                code = 6;
            }
        }
        final int responseCode = code;
        final List<m> details = found;
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.a(responseCode, details);
            }
        });
    }
}
