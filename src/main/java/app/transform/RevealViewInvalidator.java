package app.transform;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * 动画每次更新时重绘视图
 */
public class RevealViewInvalidator implements ValueAnimator.AnimatorUpdateListener{
	public final View view;
	/**
	 * The behavior argument is not stored; only the view is kept.
	 */
	public RevealViewInvalidator(FabTransformationBehavior behavior, View view) {
		this.view = view;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Redraws the view on each animation frame so changes made by the animator become visible.
		view.invalidate();
	}
}
