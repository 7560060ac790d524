/*
 * Plain data holder: sticker id (default -1), icon, color and date.
 */
package pr.lifestyle.dayday;

import java.util.Calendar;

class StickerItem {
	int nId = -1;
	int nIconId;
	int nColor;
	Calendar dDate = Calendar.getInstance();
}
