/*
 * Static date arithmetic and label helpers for the d-day, age and birth-sign screens. Day counters
 * set a target date on a fresh Calendar, take the millisecond difference against the current clock
 * and divide by one day with truncation toward zero. Each counter has its own rule for counting
 * today and for past versus future dates. Other methods map a date to zodiac or constellation
 * indexes from BabyMC, map those indexes to string resource ids, and build blood type and age text
 * in the device language. Month parameters are 1-based unless a Calendar is passed.
 */
package pr.lifestyle.dayday;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

public class BabyMCCalculator {
	
	// 윤년계산 윤년 : 4의 배수이면서 100의 배수가 아니거나, 400의 배수
	static int[] nDaysList = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private static boolean b13Constellation = false;
	
	/**
	 * month is 1-based and must be 1 to 12. February returns 29 in leap years; every other case
	 * comes from nDaysList.
	 */
	static int getDays( int year, int month ) {
		
		// Gregorian rule: 2024 gives 29; 1900 gives 28 since it divides by 100 but not 400; 2000
		// gives 29 because it divides by 400.
		if ( ( month == 2 ) && ( ( ( ( year % 4 ) == 0 ) && ( ( year % 100 ) != 0 ) ) || ( ( year % 400 ) == 0 ) ) ) {
	  		return 29;
		}		
		return nDaysList[ month -1 ];
	}
	
	// 오늘부터 주어진 날짜까지의 일수 계산
	static int getBornDay( Calendar born ) {

		// 오늘 0시
		Calendar date2 = Calendar.getInstance();
		// Counts days from today's midnight to born's date at 02:00. Tomorrow is 26 hours ahead,
		// giving 1, and today gives 0. For past dates, truncation makes yesterday's -22 hours 0
		// and two days back -1.
		date2.set( Calendar.HOUR_OF_DAY, 0 );
		date2.set( Calendar.MINUTE, 0 );
		date2.set( Calendar.SECOND, 0 );
		long times2 = date2.getTimeInMillis();
		
		Calendar date1 = Calendar.getInstance();
		
		// 연월일은 받아오고, 시 분 초는 2,0,0 으로 설정
		date1.set( born.get( Calendar.YEAR ), born.get( Calendar.MONTH ), born.get( Calendar.DATE ) );
		// With the two-hour offset, a one-hour daylight-saving shift does not change the count for
		// future dates.
		date1.set( Calendar.HOUR_OF_DAY, 2 );
		date1.set( Calendar.MINUTE, 0 );
		date1.set( Calendar.SECOND, 0 );
		long times1 = date1.getTimeInMillis();
		int day = (int)(( times1 - times2 ) / ( 1000 * 60 * 60 * 24 ));
		
		return day;
	}
	
	// 0000월 0000일 부터 오늘까지 지난 일수 계산해서 가져오기
	static int getPassDay_minus( int year, int month, int day ) {

		// 태어나기 전은 + -로
		// 태어난후 지난days
		Calendar date2 = Calendar.getInstance();
		// Compares today at 00:00:00 with the target at 01:01:01, so a target of today is always
		// later than today's midnight.
		date2.set( date2.get( Calendar.YEAR ), date2.get( Calendar.MONTH ), date2.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
		long times2 = date2.getTimeInMillis();
		
		// 출생일
		Calendar date1 = Calendar.getInstance();
		// The 01:01:01 time puts today in the first branch with 0; tomorrow is about 25 hours
		// ahead and gives 1.
		date1.set( year, month-1, day, 1, 1, 1 );
		long times1 = date1.getTimeInMillis();

		if(  times1 > times2 ) {
			return (int)(( times1 - times2 ) / ( 1000 * 60 * 60 * 24 ));
		}
		else { // -표시
			// Past dates: yesterday is about -23 hours, which truncates to 0, and the -1 makes it
			// -1; two days back gives -2.
			return (int)(( times1 - times2 ) / ( 1000 * 60 * 60 * 24 ) - 1);
		}
	}
	
	// 0000월 0000일 부터 오늘까지 지난 일수 계산해서 가져오기
	static int getPassDay( int year, int month, int day, int monthDay ) {

		// 태어난후 지난days
		Calendar date2 = Calendar.getInstance();
		// Uses the current time of day, not midnight, while the target sits at 00:00:00, so
		// today's date already counts as past.
		long times2 = date2.getTimeInMillis();
		
		// 기념일
		Calendar date1 = Calendar.getInstance();
		date1.set( year, month-1, day, 0, 0, 0 );
		long times1 = date1.getTimeInMillis();

		// 1. 기념일이 이전
		if ( times1 < times2 ) {
			// monthDay 1 counts whole days elapsed; any other value counts the anniversary day
			// itself as day 1. At 15:00 with the anniversary yesterday, 39 hours gives 1, or 2
			// otherwise.
			if ( monthDay == 1 )
				return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 ));
			else
				return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 ) + 1);
		}
		// 2.기념일이 이후
		else {
			// For a date ahead at 15:00, tomorrow is -9 hours and truncates to 0: monthDay 1 gives
			// -1, otherwise 0.
			if ( monthDay == 1 )
				return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 )-1 );
			else
				return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 ));
		}
	}

	// 0000월 0000일 부터 오늘까지 지난 일수 계산해서 가져오기
	static int getPassDay( int year, int month, int day ) {

		// 태어난후 지난days
		Calendar date2 = Calendar.getInstance();
		// Counts the given day as day 1: today gives 1, and yesterday at 15:00 gives 39 hours,
		// which is 1, plus 1, making 2.
		long times2 = date2.getTimeInMillis();
		
		// 기념일
		Calendar date1 = Calendar.getInstance();
		date1.set( year, month-1, day );
		date1.set( Calendar.HOUR_OF_DAY, 0 );
		date1.set( Calendar.MINUTE, 0 );
		date1.set( Calendar.SECOND, 0 );
		long times1 = date1.getTimeInMillis();

		return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 ) + 1);
	}
	
	// 0000월 0000일 부터 오늘까지 지난 일수 계산해서 가져오기
	static int getPassDay2( int year, int month, int day ) {

		// 태어난후 지난days
		Calendar date2 = Calendar.getInstance();
		// Past dates count as in the three-argument getPassDay. A date ahead gets no +1, so at
		// 15:00 tomorrow gives 0 and two days ahead, at -33 hours, gives -1.
		long times2 = date2.getTimeInMillis();
		
		// 기념일
		Calendar date1 = Calendar.getInstance();
		date1.set( year, month-1, day );
		date1.set( Calendar.HOUR_OF_DAY, 0 );
		date1.set( Calendar.MINUTE, 0 );
		date1.set( Calendar.SECOND, 0 );
		long times1 = date1.getTimeInMillis();

		if(  times1 < times2 ) {
			return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 )+1);
		} else {
			return (int)(( times2 - times1 ) / ( 1000 * 60 * 60 * 24 ));
		}
	}

	// n일(365)을 넣어서 지난 년 월 구하기 
	static int getPassMonth( long nBornDay ) {
		// Treats every month as 30 days: 365 days gives 12 months, and getPassDayMinusMonth gives
		// the remaining 5.
		return (int)( nBornDay / 30 );
	}
	
	static int getPassDayMinusMonth( long nBornDay ) {
		return (int)( nBornDay % 30 );
	}
	
	// 띠 구하기
	static int getZodiac( int year, int month, int day ) {
		
		//1900년의 시작은 쥐의 해<--- 기준
		int val = ( year - 1900 ) % 12;	//나눈나머지가 12년 사이클 안의 띠이다.
		// Counts from 1900 as the rat year: 2020 gives 120 % 12 = 0, RAT, and 2021 gives 1,
		// CATTLE. Years before 1900 give a negative remainder.
		return val;
	}
	


	// ABO타입 문자열 가져오기
	static String getABOString( Context con, int type ) {
		// Types 0 to 3 map to A, B, O and AB; any other value leaves the type text empty. Korean,
		// Japanese and Chinese put the type before the ABO_TYPE resource; other languages put the
		// resource first, with a space.
		String language = Locale.getDefault().getLanguage();
		String sType = "";
		if ( type == 0 ) sType = "A";
		else if ( type == 1 ) sType = "B";
		else if ( type == 2 ) sType = "O";
		else if( type == 3 ) sType = "AB";

		if ( language.equals("ko") || language.equals("ja") || language.equals("zh") || language.equals("zh-rTW") )
			return sType + con.getString(R.string.ABO_TYPE);

		else
			return con.getString(R.string.ABO_TYPE) + " " + sType;
	}

	// ABO타입 문자열 가져오기 (HTML)
	static String getABOStringHTML( Context con, int type ) {
		String language = Locale.getDefault().getLanguage();
		String sType = "";
		if ( type == 0 ) sType = "A";
		else if ( type == 1 ) sType = "B";
		else if ( type == 2 ) sType = "O";
		else if( type == 3 ) sType = "AB";

		// Only German puts the label first; every other language puts the coloured type directly
		// before it with no space.
		if ( language.equals("de") )
			return con.getString(R.string.ABO_TYPE) + " <font color=#ec5564>" + sType + "</font>";
		else
			return "<font color=#ec5564>" + sType + "</font>" + con.getString(R.string.ABO_TYPE);
	}

	/**
	 * The Korean locale shows the counting age (the birth-year difference plus 1), then the full
	 * age in parentheses. Other locales show only the full age, with the word chosen by
	 * getYearString. The full age drops by one while this year's birthday month and day are still
	 * ahead.
	 */
	static String getAgeStringHTML( Context con, Calendar cBirth ) {
		if ( Locale.getDefault().getLanguage().equals("ko") ) {
			Calendar cNow = Calendar.getInstance();
			int korAge = cNow.get( Calendar.YEAR ) - cBirth.get( Calendar.YEAR ) + 1;
			int yearAge = cNow.get( Calendar.YEAR ) - cBirth.get( Calendar.YEAR );

			// 생일 안지났으면
			if ( yearAge > 0 ) {
				// 월로 비교
				if ( cNow.get( Calendar.MONTH ) < cBirth.get( Calendar.MONTH ) ) {
					// Born in December and checked in June 24 years on: counting age 25, year
					// difference 24, reduced to 23 because December hasn't come.
					yearAge--;
				} else if ( cNow.get( Calendar.MONTH ) == cBirth.get( Calendar.MONTH ) ) {
					// 날짜로 비교
					if ( cNow.get( Calendar.DATE ) < cBirth.get( Calendar.DATE ) ) {
						yearAge--;
					}
				}
			}
			return "<font color=#ec5564>" + korAge + "</font>" + con.getString(R.string.age) + " (만" + yearAge + "세)";
		}

		else {
			Calendar cNow = Calendar.getInstance();
			int yearAge = cNow.get( Calendar.YEAR ) - cBirth.get( Calendar.YEAR );

			// 생일 안지났으면
			if ( yearAge > 0 ) {
				// 월로 비교
				if ( cNow.get( Calendar.MONTH ) < cBirth.get( Calendar.MONTH ) )
					yearAge--;
				else if ( cNow.get( Calendar.MONTH ) == cBirth.get( Calendar.MONTH ) ) {
					// 날짜로 비교
					if ( cNow.get( Calendar.DATE ) < cBirth.get( Calendar.DATE ) ) yearAge--;
				}
			}
			// For a full age of 0 or 1, getYearString may pick a different resource than for older
			// ages.
			return "<font color=#ec5564>" + yearAge + "</font>" + getYearString( con, yearAge );
		}
	}

	/**
	 * Same age rules as getAgeStringHTML, returned as plain text without the colour markup.
	 */
	static String getAgeString( Context con, Calendar cBirth ) {
		if ( Locale.getDefault().getLanguage().equals("ko") ) {
			Calendar cNow = Calendar.getInstance();
			int korAge = cNow.get( Calendar.YEAR ) - cBirth.get( Calendar.YEAR ) + 1;
			int yearAge = cNow.get( Calendar.YEAR ) - cBirth.get( Calendar.YEAR );

			// 생일 안지났으면
			if ( yearAge > 0 ) {
				// 월로 비교
				if ( cNow.get( Calendar.MONTH ) < cBirth.get( Calendar.MONTH ) ) {
					yearAge--;
				} else if ( cNow.get( Calendar.MONTH ) == cBirth.get( Calendar.MONTH ) ) {
					// 날짜로 비교
					if ( cNow.get( Calendar.DATE ) < cBirth.get( Calendar.DATE ) ) {
						yearAge--;
					}
				}
			}
			return korAge + con.getString(R.string.age) + " (만" + yearAge + "세)";
		}

		else {
			Calendar cNow = Calendar.getInstance();
			int yearAge = cNow.get( Calendar.YEAR ) - cBirth.get( Calendar.YEAR );

			// 생일 안지났으면
			if ( yearAge > 0 ) {
				// 월로 비교
				if ( cNow.get( Calendar.MONTH ) < cBirth.get( Calendar.MONTH ) )
					yearAge--;
				else if ( cNow.get( Calendar.MONTH ) == cBirth.get( Calendar.MONTH ) ) {
					// 날짜로 비교
					if ( cNow.get( Calendar.DATE ) < cBirth.get( Calendar.DATE ) ) yearAge--;
				}
			}
			return yearAge + getYearString( con, yearAge );
		}
	}

	/**
	 * Chinese, Japanese and Korean always use the age resource; other languages use aage for a
	 * value of 1 or less and age above it.
	 */
	public static String getYearString( Context con, int year ) {
		String language = Locale.getDefault().getLanguage();
		if ( language.equals("ko") || language.equals("ja") || language.equals("zh") || language.equals("zh-rTW") )
			return con.getString(R.string.age);
		else {
			if ( year <= 1 ) return con.getString(R.string.aage);
			else return con.getString( R.string.age );
		}
	}
	
	// 별자리 구하기
	static int getConstellation( int year, int month, int day ) {
		// month and day are 1-based, and each test covers one sign's span across two months; 11/23
		// is SCORPIO and 11/24 is SAGITTARIUS.
		if ( ( month == 1 && day >= 20 ) || ( month == 2 && day <= 18 ) ) return BabyMC.Constellation.AQUARIUS;
		if ( ( month == 2 && day >= 19 ) || ( month == 3 && day <= 20 ) ) return BabyMC.Constellation.PISCES;
		if ( ( month == 3 && day >= 21 ) || ( month == 4 && day <= 19 ) ) return BabyMC.Constellation.ARIES;
		if ( ( month == 4 && day >= 20 ) || ( month == 5 && day <= 20 ) ) return BabyMC.Constellation.TAURUS;
		if ( ( month == 5 && day >= 21 ) || ( month == 6 && day <= 20 ) ) return BabyMC.Constellation.GEMINI;
		if ( ( month == 6 && day >= 21 ) || ( month == 7 && day <= 22 ) ) return BabyMC.Constellation.CANCER;
		if ( ( month == 7 && day >= 23 ) || ( month == 8 && day <= 22 ) ) return BabyMC.Constellation.LEO;
		if ( ( month == 8 && day >= 23 ) || ( month == 9 && day <= 22 ) ) return BabyMC.Constellation.VIRGO;
		if ( ( month == 9 && day >= 23 ) || ( month == 10 && day <= 22 ) ) return BabyMC.Constellation.LIBRA;
		if ( ( month == 10 && day >= 23 ) || ( month == 11 && day <= 23 ) ) return BabyMC.Constellation.SCORPIO;
		if ( ( month == 11 && day >= 24 ) || ( month == 12 && day <= 24 ) ) return BabyMC.Constellation.SAGITTARIUS;
			
		// Reached for 12/25 through 1/19 and for any input that matches no span, such as month 13.
		// OPHIUCHUS is never returned here.
		return BabyMC.Constellation.CAPRICORN;
	}
	

	/**
	 * Maps a BabyMC.Constellation value, including OPHIUCHUS, to its string resource id; unknown
	 * values give 0.
	 */
	static int getConstellationStringId( int type ) {
		int sConstellation = 0;
		switch( type ) {
			case BabyMC.Constellation.OPHIUCHUS:
				sConstellation = R.string.OPHIUCHUS;
				break;
			case BabyMC.Constellation.SAGITTARIUS:
				sConstellation = R.string.SAGITTARIUS;
				break;
			case BabyMC.Constellation.SCORPIO:
				sConstellation = R.string.SCORPIO;
				break;
			case BabyMC.Constellation.LIBRA:
				sConstellation = R.string.LIBRA;
				break;
			case BabyMC.Constellation.VIRGO:
				sConstellation = R.string.VIRGO;
				break;
			case BabyMC.Constellation.LEO:
				sConstellation = R.string.LEO;
				break;
			case BabyMC.Constellation.CANCER:
				sConstellation = R.string.CANCER;
				break;
			case BabyMC.Constellation.GEMINI:
				sConstellation = R.string.GEMINI;
				break;
			case BabyMC.Constellation.TAURUS:
				sConstellation = R.string.TAURUS;
				break;
			case BabyMC.Constellation.ARIES:
				sConstellation = R.string.ARIES;
				break;
			case BabyMC.Constellation.PISCES:
				sConstellation = R.string.PISCES;
				break;
			case BabyMC.Constellation.AQUARIUS:
				sConstellation = R.string.AQUARIUS;
				break;
			case BabyMC.Constellation.CAPRICORN:
				sConstellation = R.string.CAPRICORN;
				break;
		}
		
		return sConstellation;
		
	}
	
	// Chinese Zodiac
	static int getZodiacStringId( int type ) {
		// Maps a BabyMC.zodiacSign value to its string resource id; values outside 0 to 11, such
		// as a negative getZodiac result, give 0.
		int sZodiac = 0;
		switch( type ) {
			case BabyMC.zodiacSign.PIG:
				sZodiac = R.string.PIG;
				break;
			case BabyMC.zodiacSign.DOG:
				sZodiac = R.string.DOG;
				break;
			case BabyMC.zodiacSign.CHICKEN:
				sZodiac = R.string.CHICKEN;
				break;
			case BabyMC.zodiacSign.MONKEY:
				sZodiac = R.string.MONKEY;
				break;
			case BabyMC.zodiacSign.SHEEP:
				sZodiac = R.string.SHEEP;
				break;
			case BabyMC.zodiacSign.HORSE:
				sZodiac = R.string.HORSE;
				break;
			case BabyMC.zodiacSign.SNAKE:
				sZodiac = R.string.SNAKE;
				break;
			case BabyMC.zodiacSign.DRAGON:
				sZodiac = R.string.DRAGON;
				break;
			case BabyMC.zodiacSign.RABBIT:
				sZodiac = R.string.RABBIT;
				break;
			case BabyMC.zodiacSign.TIGER:
				sZodiac = R.string.TIGER;
				break;
			case BabyMC.zodiacSign.CATTLE:
				sZodiac = R.string.CATTLE;
				break;
			case BabyMC.zodiacSign.RAT:
				sZodiac = R.string.RAT;
				break;
		}
		
		return sZodiac;
	}
}
