/*
 * Animates a view's layout height between zero and the height it had at construction. Type 0 grows
 * the view from zero, and any other type shrinks it. Each frame writes the new height into the
 * layout params and requests layout.
 */
package com.alririx.pillmanager.background;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This class provides animation effect for expand and collapse
 */
public class ExpandCollapseAnimation extends Animation {
	private View mAnimatedView;
	/**
	 * Captured once from the layout params, so the params must hold the target height when the
	 * animation is built.
	 */
	private int mEndHeight;
	private int mType;

	public ExpandCollapseAnimation(View view, int duration, int type) {
		setDuration(duration);
		mAnimatedView = view;

		mEndHeight = mAnimatedView.getLayoutParams().height;

		mType = type;
		// Expanding starts from height zero and makes the view visible, so it grows from nothing
		// instead of flashing at full size.
		if (mType == 0) {
			mAnimatedView.getLayoutParams().height = 0;
			mAnimatedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == 0) {
				// With mEndHeight 200 and time 0.25, expanding gives 50 and collapsing gives 200 -
				// 50 = 150.
				mAnimatedView.getLayoutParams().height = (int) (mEndHeight * interpolatedTime);
			}
			else {
				ViewGroup.LayoutParams layoutParams = mAnimatedView.getLayoutParams();
				layoutParams.height = mEndHeight - (int) (mEndHeight * interpolatedTime);
			}
			mAnimatedView.requestLayout();
		} else {
			if (mType == 0) {
				mAnimatedView.getLayoutParams().height = mEndHeight;
				mAnimatedView.requestLayout();
			} else {
				mAnimatedView.getLayoutParams().height = 0;
				mAnimatedView.setVisibility(View.GONE);
				mAnimatedView.requestLayout();
				// The full height is restored after the view is hidden, so a later animation built
				// on this view reads the original height again.
				mAnimatedView.getLayoutParams().height = mEndHeight;
			}
		}
	}
}
