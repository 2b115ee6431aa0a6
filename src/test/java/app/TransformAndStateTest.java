package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import app.state.ExtendableSavedState;
import app.transform.OverlayDrawableListener;
import app.transform.RevealResetListener;
import app.transform.RevealViewInvalidator;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransformAndStateTest {

    @Test
    public void listenersFollowTheAnimation() {
        CircularRevealFrameLayout widget = new CircularRevealFrameLayout(RuntimeEnvironment.getApplication());
        // The widget needs a size so an unset radius can be measured to its furthest corner. A
        // 100×100 box centred at 50,50 gives hypot(50, 50) ≈ 70.71.
        widget.layout(0, 0, 100, 100);
        widget.setRevealInfo(new RevealInfo(50, 50, 30));
        Drawable overlay = new ColorDrawable();
        // These are one-element arrays because anonymous classes can capture only effectively
        // final locals, yet the values must change.
        int[] frames = {0};
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() {
                frames[0]++;
            }
        };
        Drawable[] overlayWhileRunning = {null};
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(new OverlayDrawableListener(null, widget, overlay));
        animator.addListener(new RevealResetListener(null, widget));
        animator.addUpdateListener(new RevealViewInvalidator(null, view));
        // Listeners are called in the order they were added. This one runs after
        // OverlayDrawableListener has set the overlay, so it sees that overlay while the animation
        // runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                overlayWhileRunning[0] = widget.getCircularRevealOverlayDrawable();
            }
        });
        // end() jumps to the final value and fires the update and end callbacks at once, so no
        // looper has to run.
        animator.start();
        animator.end();
        assertSame(overlay, overlayWhileRunning[0]);
        // Once the animation ends, the overlay is removed and the reveal radius is reset.
        assertNull(widget.getCircularRevealOverlayDrawable());
        // The widget reads an unset (invalid) radius back as the distance to its furthest corner.
        assertEquals(Math.hypot(50, 50), widget.getRevealInfo().radius, 0.01);
        // The update listener invalidated the view at least once.
        assertTrue(frames[0] > 0);
    }

    private static ExtendableSavedState roundTrip(ExtendableSavedState state, boolean withLoader) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewind before reading. Otherwise the read starts at the end of what was just written.
        parcel.setDataPosition(0);
        // Both creator paths are tried: with an explicit class loader and without one.
        ExtendableSavedState read = withLoader
                ? ((android.os.Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                        .createFromParcel(parcel, ExtendableSavedState.class.getClassLoader())
                : ExtendableSavedState.CREATOR.createFromParcel(parcel);
        // Recycle only after reading, since the parcel cannot be used afterwards.
        parcel.recycle();
        return read;
    }

    @Test
    public void savedStatesSurviveAParcel() {
        ExtendableSavedState state = new ExtendableSavedState(View.BaseSavedState.EMPTY_STATE);
        for (String key : new String[] {"fab", "sheet", "bar"}) {
            Bundle bundle = new Bundle();
            bundle.putString("name", key);
            state.states.put(key, bundle);
        }
        for (boolean withLoader : new boolean[] {true, false}) {
            ExtendableSavedState read = roundTrip(state, withLoader);
            assertEquals(3, read.states.size());
            for (int i = 0; i < 3; i++) {
                // Keys and values must come back at the same indices, not just in the same set.
                assertEquals(state.states.keyAt(i), read.states.keyAt(i));
                assertEquals(state.states.keyAt(i), read.states.valueAt(i).getString("name"));
            }
        }
        // An empty map survives the round trip as an empty map, not as a failure.
        assertEquals(0, roundTrip(new ExtendableSavedState(View.BaseSavedState.EMPTY_STATE), false).states.size());
    }
}
