// Stand-in for com.flyco.animation.FlipEnter.FlipVerticalSwingEnter (library not served by any
// registry). Entrance animation: the view turns in about its horizontal axis from edge-on, swings
// a little past flat and settles, fading in.
package com.flyco.animation.FlipEnter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalSwingEnter extends BaseAnimatorSet {

	@Override
	protected Animator createAnimator(View view) {
		ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f);
		turn.setInterpolator(new OvershootInterpolator(2f));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(turn, ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
		set.setDuration(450);
		return set;
	}
}
