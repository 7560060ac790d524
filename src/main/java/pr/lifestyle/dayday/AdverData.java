/*
 * Plain holder pairing a date string with an integer flag; no behaviour.
 */
package pr.lifestyle.dayday;

class AdverData {
    
    String sDate;
    int excuteFlag;
}
