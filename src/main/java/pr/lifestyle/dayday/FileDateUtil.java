package pr.lifestyle.dayday;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Readable date and time of a moment, e.g. the date of the latest backup.
 */
class FileDateUtil {

	static String getModifiedDate(long time) {
		return getModifiedDate(Locale.getDefault(), time);
	}

	static String getModifiedDate(Locale locale, long time) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
		return format.format(new Date(time));
	}
}
