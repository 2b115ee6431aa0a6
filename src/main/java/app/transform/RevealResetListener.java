package app.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * 动画结束时将揭示半径重置为无效值
 */
public class RevealResetListener extends AnimatorListenerAdapter {
	public final CircularRevealWidget revealView;
	/**
	 * The behavior argument is ignored.
	 */
	public RevealResetListener(FabTransformationBehavior behavior, CircularRevealWidget revealView) {
		this.revealView = revealView;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		CircularRevealWidget.RevealInfo revealInfo = revealView.getRevealInfo();
		// Float.MAX_VALUE marks the reveal radius as unset once the animation has ended.
		revealInfo.radius = Float.MAX_VALUE;
		revealView.setRevealInfo(revealInfo);
	}
}
