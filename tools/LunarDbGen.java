// Writes the SQL for lunar2solar2045.db (Korean lunar calendar, lunar years 1900-2045) from ICU4J's Korean (dangi) calendar.
// Run: java -cp icu4j-79.1.jar tools/LunarDbGen.java | sqlite3 lunar2solar2045.db
import com.ibm.icu.util.*;

public class LunarDbGen {
	public static void main(String[] a) {
		String stem = "갑을병정무기경신임계", stemH = "甲乙丙丁戊己庚辛壬癸";
		String branch = "자축인묘진사오미신유술해", branchH = "子丑寅卯辰巳午未申酉戌亥";
		StringBuilder sb = new StringBuilder("BEGIN;\n");
		sb.append("CREATE TABLE lunar_month (lunar_year INTEGER, lunar_month INTEGER, leap INTEGER, solar_date INTEGER, days INTEGER, PRIMARY KEY (lunar_year, lunar_month, leap));\n");
		sb.append("CREATE TABLE lunar_year (lunar_year INTEGER PRIMARY KEY, ganji TEXT);\n");
		TimeZone utc = TimeZone.getTimeZone("UTC");
		GregorianCalendar g = new GregorianCalendar(utc);
		g.clear();
		// Month 11 is December, so the walk starts on 1 December 1899; it ends on 31 December
		// 2046, late enough to reach the last months of lunar year 2045, which fall early in 2046.
		g.set(1899, 11, 1);
		Calendar d = Calendar.getInstance(utc, new ULocale("ko_KR@calendar=dangi"));
		while (g.get(Calendar.YEAR) < 2047) {
			d.setTimeInMillis(g.getTimeInMillis());
			// The lunar year is one behind the Gregorian year when lunar month 11 or 12 (0-based
			// 10 or 11) falls in January or February: a January 2024 day in lunar month 12 gives
			// 2024 - 1 = 2023.
			int year = g.get(Calendar.YEAR) - (d.get(Calendar.MONTH) >= 10 && g.get(Calendar.MONTH) <= 1 ? 1 : 0);
			if (d.get(Calendar.DAY_OF_MONTH) == 1 && year >= 1900 && year <= 2045) {
				int month = d.get(Calendar.MONTH) + 1;
				int leap = d.get(Calendar.IS_LEAP_MONTH);
				// Stored as yyyymmdd, so 31 January 1900 becomes 19000131.
				int solar = g.get(Calendar.YEAR) * 10000 + (g.get(Calendar.MONTH) + 1) * 100 + g.get(Calendar.DAY_OF_MONTH);
				sb.append("INSERT INTO lunar_month VALUES (" + year + "," + month + "," + leap + "," + solar + "," + d.getActualMaximum(Calendar.DAY_OF_MONTH) + ");\n");
				if (month == 1 && leap == 0) {
					// The dangi YEAR field counts from 1 within the 60-year cycle, so c = 0 picks
					// the first stem and the first branch.
					int c = d.get(Calendar.YEAR) - 1;
					String ganji = "" + stem.charAt(c % 10) + branch.charAt(c % 12) + "(" + stemH.charAt(c % 10) + branchH.charAt(c % 12) + ")";
					sb.append("INSERT INTO lunar_year VALUES (" + year + ",'" + ganji + "');\n");
				}
			}
			g.add(Calendar.DATE, 1);
		}
		sb.append("COMMIT;\n");
		System.out.print(sb);
	}
}
