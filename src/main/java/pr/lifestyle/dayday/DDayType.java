/*
 * Integer codes for a D-Day entry: main kinds use 0 to 7 and detail kinds 100 to 108, so the two
 * sets never collide; DDayData starts with DEFAULT and DETAIL_MINUS.
 */
package pr.lifestyle.dayday;

class DDayType {

	public static int DEFAULT = 0;
	public static int EXAM = 1;
	public static int TRAVEL = 2; // 여행
	public static int BIRTHDAY = 3;// 생일
	public static int SALARY = 4; // 월급날
	public static int BABYMONTH = 5;
	public static int COUPLE = 6;// 커플
	public static int CUSTOM = 7;
	
	public static int DETAIL_PLUS = 100;
	public static int DETAIL_MINUS = 101;
    public static int DETAIL_REPEAT_YEAR = 102;
	public static int DETAIL_REPEAT_DAY = 103;
    public static int DETAIL_REPEAT_JU = 104;
    public static int DETAIL_REPEAT_MONTH = 105;
	public static int DETAIL_COUPLE = 106;
	public static int DETAIL_BABY = 107;
	public static int DETAIL_PREGNANCY = 108;
	
}
