// Stand-in for com.flyco.animation.BounceEnter.BounceEnter (library not served by any registry).
// Entrance animation: the view fades in while it grows from half size, overshoots and settles.
package com.flyco.animation.BounceEnter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.flyco.animation.BaseAnimatorSet;

public class BounceEnter extends BaseAnimatorSet {

	@Override
	protected Animator createAnimator(View view) {
		ObjectAnimator grow = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f), PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f));
		grow.setInterpolator(new OvershootInterpolator(3f));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(grow, ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
		set.setDuration(400);
		return set;
	}
}
