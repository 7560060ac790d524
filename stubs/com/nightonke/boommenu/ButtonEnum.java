// Stand-in for com.nightonke.boommenu.ButtonEnum (library not served by any registry).
// Kind of the buttons a BoomMenuButton shows; the only kind here is a circle with its text inside.
package com.nightonke.boommenu;

public enum ButtonEnum {
	TextInsideCircle
}
