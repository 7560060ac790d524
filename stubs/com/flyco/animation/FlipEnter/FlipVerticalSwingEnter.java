// Stand-in for com.flyco.animation.FlipEnter.FlipVerticalSwingEnter (library not served by any
// registry). Entrance animation: the view turns in about its horizontal axis from edge-on, swings
// past flat a little each way and settles, fading in.
package com.flyco.animation.FlipEnter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalSwingEnter extends BaseAnimatorSet {

	@Override
	protected Animator createAnimator(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90f, -15f, 15f, 0f),
				ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1f));
		set.setDuration(500);
		return set;
	}
}
