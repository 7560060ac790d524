// Stand-in for com.flyco.dialog.listener.OnOperItemClickL (library not served by any registry).
// Told which item of a NormalListDialog was tapped.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
	void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
