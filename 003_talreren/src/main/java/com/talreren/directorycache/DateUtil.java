package com.talreren.directorycache;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DateUtil {
  private DateUtil() {}

  /**
   * Formats with medium date and time styles in the default locale and time zone. parseDateTime
   * accepts only this form, and only under the same settings.
   */
  public static String formatDateTime(Calendar cal) {
    Date d = cal.getTime();

    SimpleDateFormat fmt = (SimpleDateFormat) DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, // date medium format
        DateFormat.MEDIUM // time medium format
        );

    return fmt.format(d);
  }

  public static Calendar parseDateTime(String s) {
    SimpleDateFormat fmt = (SimpleDateFormat) DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, // date medium format
        DateFormat.MEDIUM // time medium format
        );

    // If parsing fails, the caller gets the current time instead of an error.
    Calendar result = Calendar.getInstance();
    try {
      result.setTime(fmt.parse(s));
    } catch (ParseException e) {
      // just ignore. return time is the current time
    }

    return result;
  }
}
