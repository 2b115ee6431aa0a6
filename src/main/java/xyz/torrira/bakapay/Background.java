package xyz.torrira.bakapay;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the screens' requests to the backend away from the UI thread, one after another, so that a
 * slow or unreachable server never freezes a screen.
 */
public final class Background {

    /**
     * One thread, so requests run one at a time in the order they were submitted, and a later
     * request never overtakes an earlier one.
     */
    public static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor();

    private Background() {}

    /**
     * Runs request on the request thread, then done, if any, on the activity's UI thread.
     */
    public static void run(final Activity activity, final Runnable request, final Runnable done) {
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                // If request throws, done is skipped for that call.
                request.run();
                if (done != null) {
                    // This does not check whether the activity is still alive, so done must do
                    // that itself.
                    activity.runOnUiThread(done);
                }
            }
        });
    }
}
