package app.transform;

/**
 * Adds no members of its own; all behavior comes from the superclass.
 */
public class CircularRevealState extends com.google.android.material.circularreveal.CircularRevealWidget.CircularRevealEvaluator {
}
