package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // After 300 ms the loading text is showing. After another 1000 ms (1.3 s in all) the
        // splash has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(((TextView) activity.findViewById(R.id.Loading)).getText().toString().startsWith("Loading"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void opensLoginWithoutSavedSession() {
        MainActivity activity = start();
        // With no saved session the splash opens Login.
        assertEquals(Login_Page.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensHomeWithSavedSession() {
        // apply updates the shared in-memory values at once, so the splash sees them without
        // waiting for the disk write.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("Username", "demo").putString("PasswordOneTime", "123").apply();
        MainActivity activity = start();
        // With both username and one-time password saved, the splash opens Home. This test starts
        // no backend.
        assertEquals(Home_Page.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
