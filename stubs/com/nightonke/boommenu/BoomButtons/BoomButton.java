// Stand-in for com.nightonke.boommenu.BoomButtons.BoomButton (library not served by any registry).
// One round button a BoomMenuButton shows over the screen; OnBoomListener.onClicked receives it.
// It is filled with its colour, and a darker shade of it while pressed.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public abstract class BoomButton extends TextView {

	protected BoomButton(Context context, int normalColor) {
		super(context);
		float[] hsv = new float[3];
		Color.colorToHSV(normalColor, hsv);
		hsv[2] *= 0.75f;
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed}, circle(Color.HSVToColor(Color.alpha(normalColor), hsv)));
		background.addState(new int[0], circle(normalColor));
		setBackground(background);
		setClickable(true);
	}

	private static GradientDrawable circle(int color) {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		return circle;
	}
}
