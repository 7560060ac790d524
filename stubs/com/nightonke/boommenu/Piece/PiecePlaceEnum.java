// Stand-in for com.nightonke.boommenu.Piece.PiecePlaceEnum (library not served by any registry).
// Arrangement of the small dots drawn on a BoomMenuButton, one dot per button (DOT_<count>_<variant>).
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
	DOT_3_4,
	DOT_4_1,
	DOT_7_1
}
