// Stand-in for com.flyco.dialog.listener.OnBtnRightClickL (library not served by any registry).
// Told when the right button of a MaterialDialog is tapped.
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {
	void onBtnRightClick();
}
