/*
 * Holds one date in a Calendar and reads its fields and its month or day names. The date is either
 * the current time or one parsed from a string with a SimpleDateFormat pattern. A failed parse
 * sets the calendar to null, and every getter then catches the resulting exception and returns -1
 * or an empty string instead, so callers should check isValid. Strictness of parsing is fixed when
 * the object is built.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
  Calendar  cal = null;
  /**
   * Set true only by a successful parse; the no-arg constructor leaves it false although the
   * calendar holds the current time.
   */
  boolean   isValid = false;
  /**
   * When false, the parser rejects out-of-range fields such as a month of 13 instead of rolling
   * them over into the next year.
   */
  boolean   isLenient = false;
  
  //---------------------------------------------------------------------------
  public DateUtil() {
    cal = Calendar.getInstance();
  }
  
  //---------------------------------------------------------------------------
  public DateUtil(String dateS, String format) {
    cal = Calendar.getInstance();
    isLenient = false;
    parseDate(dateS, format);
  }
  
  //---------------------------------------------------------------------------
  public DateUtil(String dateS, String format, boolean isLenient) {
    cal = Calendar.getInstance();
    this.isLenient = isLenient;
    parseDate(dateS, format);
  }
  
  //---------------------------------------------------------------------------
  public static DateUtil currentDate() {
    return new DateUtil();
  }
  
  //---------------------------------------------------------------------------
  // on a parse failure the calendar is dropped, so the getters fall back to -1 or ""
  private void parseDate(String dateS, String formatS) {
    try {
      SimpleDateFormat format = new SimpleDateFormat(formatS);   
      format.setLenient(isLenient);
      
      Date date = format.parse(dateS);
      cal.clear();
      cal.setTime(date);
      isValid = true;
    }
    catch(Exception e) {
      isValid = false;
      cal = null;
    }
  }
  
  //---------------------------------------------------------------------------
  public Calendar getCalendar() {
    // Returns the internal calendar itself, so changes made by the caller alter this object; it is
    // null after a failed parse.
    return(cal);
  }
  
  //---------------------------------------------------------------------------
  public int year() {
    try {
      return(cal.get(Calendar.YEAR));
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public int month() {
    try {
      // Calendar months count from 0, so January becomes 1 and December becomes 12.
      return(cal.get(Calendar.MONTH) + 1);
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public int day() {
    try {
      return(cal.get(Calendar.DAY_OF_MONTH));
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public int dayOfYear() {
    try {
      return(cal.get(Calendar.DAY_OF_YEAR));
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public int dayOfWeek() {
    try {
      // Follows Calendar numbering, with Sunday as 1 and Saturday as 7.
      return(cal.get(Calendar.DAY_OF_WEEK));
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public int weekOfYear() {
    try {
      // The week number depends on the default locale's first day of week and its minimal days in
      // the first week.
      return(cal.get(Calendar.WEEK_OF_YEAR));
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public int weekOfMonth() {
    try {
      return(cal.get(Calendar.WEEK_OF_MONTH));
    }
    catch(Exception e) {}
    return(-1);
  }
  
  //---------------------------------------------------------------------------
  public String monthName(String option) {
    String name = "";
    try {
      // The option is case-insensitive: any option of at most three characters starting with M, or
      // "short" or "s", picks the abbreviated name, while "", "MMMM", "long" or any other text
      // picks the full name; a null option or null calendar is caught and yields "".
      option = option.toUpperCase();
      if((option.startsWith("M") && option.length() < 4) || option.equals("SHORT") || option.equals("S")) {
        // Names come out in the default locale, for example "Jan" here and "January" below for an
        // English locale.
        SimpleDateFormat format = new SimpleDateFormat("MMM");
        name = format.format(cal.getTime());
      }
      else {
        SimpleDateFormat format = new SimpleDateFormat("MMMM");
        name = format.format(cal.getTime());
      }
    }
    catch(Exception e) {}
    return(name);
  }
  
  //---------------------------------------------------------------------------
  public String monthName() {
    return(monthName(""));
  }
  
  //---------------------------------------------------------------------------
  public String monthNameUpper(String option) { 
    // Upper-cases the result after formatting, so "January" becomes "JANUARY"; an empty result
    // stays empty.
    return( monthName(option).toUpperCase());
  }
  
  //---------------------------------------------------------------------------
  public String monthNameUpper() { 
    return( monthNameUpper(""));
  }
  
  //---------------------------------------------------------------------------
  public String dayName(String option) {
    String name = "";
    try {
      option = option.toUpperCase();
      // Same rule as monthName with E instead of M: any option of at most three characters
      // starting with E, or "short" or "s", gives the abbreviated day name such as "Mon"; anything
      // else gives the full name such as "Monday".
      if((option.startsWith("E") && option.length() < 4) || option.equals("SHORT") || option.equals("S")) {
        SimpleDateFormat format = new SimpleDateFormat("EEE");
        name = format.format(cal.getTime());
      }
      else {
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        name = format.format(cal.getTime());
      }
    }
    catch(Exception e) {}
    return(name);
  }
  
  //---------------------------------------------------------------------------
  public String dayName() {
    return(dayName(""));
  }
  
  //---------------------------------------------------------------------------
  public String dayNameUpper(String option) { 
    return( dayName(option).toUpperCase());
  }
  
  //---------------------------------------------------------------------------
  public String dayNameUpper() { 
    return( dayNameUpper(""));
  }
  
  //---------------------------------------------------------------------------
  public boolean isValid() {
    return(isValid);
  }
  
  //---------------------------------------------------------------------------
  public boolean isLenient() {
    return(isLenient);
  }
}
