/*
 * Holds one anniversary entry: its name, date texts and Calendar date, a passed flag, and ids that
 * start at -1 or 0.
 */
package pr.lifestyle.dayday;

import java.util.Calendar;

/**
 * 기념일 데이타
 */
class aniversaryData {

    boolean     bPassed = false;
    int         nId = -1;
    String      sName = "";
    String      sDate = "";
    String      sDDay = "";
    int         nConnectId = 0;
    int         nRepeatType = -1;
    Calendar    dDate = Calendar.getInstance();
}
