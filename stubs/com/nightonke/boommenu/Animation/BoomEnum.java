// Stand-in for com.nightonke.boommenu.Animation.BoomEnum (library not served by any registry).
// How the buttons of a BoomMenuButton come out; RANDOM lets each button start at a random moment.
package com.nightonke.boommenu.Animation;

public enum BoomEnum {
	RANDOM
}
