// Stands in for no library class: the plain "AD" placeholder the ad stand-ins (AdView, InterstitialAd,
// RewardedVideoAd, TnkSession) show in place of an ad.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AdPlaceholder {

	// A grey box reading "AD".
	public static TextView view(Context context) {
		TextView tv = new TextView(context);
		tv.setText("AD");
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tv.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
		return tv;
	}

	// Shows a small dialog holding a large "AD" box. A tap on the box runs onTap (if any) and closes
	// the dialog; onDismiss (if any) hears every close, by tap or by back.
	public static Dialog show(Context context, final Runnable onTap, DialogInterface.OnDismissListener onDismiss) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv = view(context);
		tv.setTextSize(32);
		int pad = (int) (48 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTap != null) onTap.run();
				dialog.dismiss();
			}
		});
		dialog.setContentView(tv);
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
		return dialog;
	}
}
