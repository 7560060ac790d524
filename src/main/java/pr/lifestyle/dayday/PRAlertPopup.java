/*
 * Builds and immediately shows an untitled dialog with a title, body text and two buttons, then
 * reports which button was tapped through a callback. The constructor does all the work. The
 * buttons never close the dialog themselves, so the callback or a caller holding mDialog must
 * dismiss it.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PRAlertPopup {
    private Activity 		mCon = null;
    private OnClickListener 	mListener = null;
    public Dialog 					mDialog = null;

    public interface OnClickListener {
        /**
         * cmd is 0 for the first button (textView75) and 1 for the second (textView74).
         */
        void onSelect(Dialog dialog, int cmd);
    };

    PRAlertPopup(Activity con, String sTitle, String sContents, String sBtn1,String sBtn2, final OnClickListener listener) {
        this.mCon = con;
        this.mListener = listener;

        final Dialog dialog = new Dialog(this.mCon);
        this.mDialog = dialog;
        // The no-title feature has to be requested before setContentView, which comes later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.setOwnerActivity(this.mCon);
        // Back presses and outside taps do not close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_popup);

        TextView tvTitle = dialog.findViewById(R.id.textView72);
        TextView tvContents = dialog.findViewById(R.id.textView73);
        TextView btn1 = dialog.findViewById(R.id.textView75);
        TextView btn2 = dialog.findViewById(R.id.textView74);

        tvTitle.setText(sTitle);
        tvContents.setText(sContents);

        btn1.setText(sBtn1);
        btn2.setText(sBtn2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener a tap does nothing and the dialog stays open.
                if(mListener!=null)
                {
                    mListener.onSelect(dialog,0);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onSelect(dialog, 1);
                }
            }
        });

        dialog.show();

    }
}
