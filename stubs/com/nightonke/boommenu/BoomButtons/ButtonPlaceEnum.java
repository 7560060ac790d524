// Stand-in for com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum (library not served by any registry).
// Arrangement of the buttons a BoomMenuButton shows (SC_<count>_<variant>).
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
	SC_3_4,
	SC_4_1,
	SC_7_3
}
