// Stand-in for com.flyco.animation.BaseAnimatorSet (library not served by any registry).
// An entrance animation a dialog plays on its content view when it shows (the showAnim setters).
package com.flyco.animation;

import android.animation.Animator;
import android.view.View;

public abstract class BaseAnimatorSet {

	/** The animation of view, from its hidden state to its normal look. */
	protected abstract Animator createAnimator(View view);

	public void playOn(View view) {
		createAnimator(view).start();
	}
}
