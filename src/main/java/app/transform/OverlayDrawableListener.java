package app.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * 设置覆盖图——动画开始时
 * 移除覆盖图——动画结束时
 */
public class OverlayDrawableListener extends AnimatorListenerAdapter {
	public final Drawable overlay;
	public final CircularRevealWidget revealView;
	/**
	 * The behavior argument is not used; only the widget and drawable are kept.
	 */
	public OverlayDrawableListener(FabTransformationBehavior behavior, CircularRevealWidget revealView, Drawable overlay) {
		this.revealView = revealView;
		this.overlay = overlay;
	}
	@Override
	public void onAnimationStart(Animator animation) {
		revealView.setCircularRevealOverlayDrawable(overlay);
	}
	@Override
	public void onAnimationEnd(Animator animation) {
        // Clearing on end means the overlay shows only while the animation runs.
        revealView.setCircularRevealOverlayDrawable(null);
	}
}
