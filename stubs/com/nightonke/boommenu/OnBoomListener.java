// Stand-in for com.nightonke.boommenu.OnBoomListener (library not served by any registry).
// Told by a BoomMenuButton when one of its buttons is tapped and when its buttons show and hide.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

public interface OnBoomListener {
	void onClicked(int index, BoomButton boomButton);

	void onBackgroundClick();

	void onBoomWillHide();

	void onBoomDidHide();

	void onBoomWillShow();

	void onBoomDidShow();
}
