package app.transform;

/**
 * Adds no members; behaves exactly like its superclass.
 */
public class RevealAnimatorHolder extends com.google.android.material.animation.MotionSpec {
}
