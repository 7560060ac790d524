// Stand-in for com.flyco.dialog.listener.OnBtnLeftClickL (library not served by any registry).
// Told when the left button of a MaterialDialog is tapped.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
	void onBtnLeftClick();
}
