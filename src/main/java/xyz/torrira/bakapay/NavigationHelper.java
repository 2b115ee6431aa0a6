package xyz.torrira.bakapay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's Application: it follows which screen is in front, so that the action bar's up arrow
 * can close that screen.
 */
public class NavigationHelper extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * The most recently resumed activity, or null once it is destroyed. It is static so the up
     * arrow can reach it without a context.
     */
    public static Activity front;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here makes the callbacks below follow every activity in the app.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * What the action bar's up arrow does: closes the screen in front.
     */
    public static void onNavigateUp() {
        if (front != null) {
            front.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clear only if the destroyed screen is still the front one. Otherwise an older screen
        // dying late would wipe out the newer front screen.
        if (front == activity) {
            front = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
