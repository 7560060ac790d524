/*
 * Shows a borderless dialog with two number wheels, year and month, and hands the chosen pair to
 * the caller's listener when OK is tapped. The constructor builds and shows the dialog, so
 * creating the object is the whole call. The OK handler does not close the dialog itself: the
 * listener receives it and has to dismiss it.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

/**
 * Year and month picker for the calendars. It shows itself on construction; OK reports the
 * picked year and 1-based month, and the listener dismisses the dialog.
 */
public class PRSelectMonthPopup {

	public interface OnPRSelectMonthListener {
		void onResult(Dialog dialog, int year, int month);
	}

	public PRSelectMonthPopup(Activity con, int year, int month, final OnPRSelectMonthListener listener) {
		final Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOwnerActivity(con);
		dialog.setContentView(R.layout.pr_select_month_popup);

		final NumberPicker npYear = (NumberPicker) dialog.findViewById(R.id.selMonthYear);
		final NumberPicker npMonth = (NumberPicker) dialog.findViewById(R.id.selMonthMonth);
		Button btnOk = (Button) dialog.findViewById(R.id.selMonthOk);

		// The range is widened to include the given year, so a year outside 1900..2100 can still
		// be set. For example, year 1850 gives a range of 1850..2100.
		npYear.setMinValue(Math.min(1900, year));
		npYear.setMaxValue(Math.max(2100, year));
		npYear.setValue(year);
		npYear.setWrapSelectorWheel(false);

		npMonth.setMinValue(1);
		npMonth.setMaxValue(12);
		npMonth.setValue(month);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onResult(dialog, npYear.getValue(), npMonth.getValue());
			}
		});

		dialog.show();
	}
}
