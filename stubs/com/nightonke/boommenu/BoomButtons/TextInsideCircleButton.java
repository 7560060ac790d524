// Stand-in for com.nightonke.boommenu.BoomButtons.TextInsideCircleButton (library not served by any
// registry). A round boom button with its text in the middle. Its Builder holds the text and
// colours; BoomMenuButton.addBuilder takes builders and makes the buttons when it booms.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

public class TextInsideCircleButton extends BoomButton {

	private TextInsideCircleButton(Context context, Builder builder) {
		super(context, builder.normalColor);
		setText(builder.normalText);
		setTextColor(builder.normalTextColor);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		setMaxLines(2);
		setEllipsize(TextUtils.TruncateAt.END);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
	}

	public static class Builder {
		private String normalText;
		private int normalColor = Color.parseColor("#3f51b5");
		private int normalTextColor = Color.WHITE;

		/** Text shown inside the circle. */
		public Builder normalText(String text) {
			normalText = text;
			return this;
		}

		/** Fill colour of the circle; it is shown darker while pressed. */
		public Builder normalColor(int color) {
			normalColor = color;
			return this;
		}

		/** Colour of the text; white unless set. */
		public Builder normalTextColor(int color) {
			normalTextColor = color;
			return this;
		}

		public TextInsideCircleButton build(Context context) {
			return new TextInsideCircleButton(context, this);
		}
	}
}
