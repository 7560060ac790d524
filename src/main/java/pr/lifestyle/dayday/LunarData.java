package pr.lifestyle.dayday;

import java.util.Calendar;

class LunarData {
    int         nLunarYear;						    // 음력 연도
    int         nLunarMonth;						// 음력 월
    int         nLunarDay;    						// 음력 일
    Calendar    calSolar;						    // 양력
    String      sGanji;                  			// 간지
    String      sLunar;		                        // 문자열(19xx 년 xx 월 xx 일)
    int         nYun;                               // 윤달여부
}
