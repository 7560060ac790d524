/*
 * Shows a dialog, as soon as it is constructed, for editing the text placed before and after the
 * remaining-day count. Both fields start from DataMgr string flags, falling back to the
 * R.string.d_minus and R.string.d_end resources; the confirm image saves both back and refreshes
 * MainListActivity's adapter when it exists.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

public class RemainDayEditPopup {
    Activity mAct = null;
    DataMgr dataMgr = null;
    String sDefaultFront = "";
    String sDefaultRear= "";

    RemainDayEditPopup(Activity a) {
        mAct = a;

        final Dialog dialog = new Dialog(mAct);
        dataMgr = new DataMgr(mAct);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOwnerActivity(mAct);
        dialog.setContentView(R.layout.remain_day_edit_popup);
        // Back cancels without saving; only the confirm image writes the flags.
        dialog.setCancelable(true);

        sDefaultFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, mAct.getString(R.string.d_minus));
        sDefaultRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, mAct.getString(R.string.d_end));

        final EditText edFront = (EditText) dialog.findViewById(R.id.editText4);
        final EditText edRear = (EditText) dialog.findViewById(R.id.editText5);

        edFront.setText(sDefaultFront);
        edRear.setText(sDefaultRear);

        //확인
        ImageView confirm = (ImageView) dialog.findViewById(R.id.imageView53);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are saved as they are, not replaced by the resource defaults.
                sDefaultFront = edFront.getText().toString();
                if(sDefaultFront == null)
                    sDefaultFront = "";

                sDefaultRear = edRear.getText().toString();
                if(sDefaultRear == null)
                    sDefaultRear = "";

                dataMgr.setStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, sDefaultFront);
                dataMgr.setStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, sDefaultRear);

                // The static adapter is refreshed only when it is set, so the list redraws with
                // the new labels.
                if(MainListActivity.m_adapter != null)
                    MainListActivity.m_adapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
