/*
 * Converts between date strings and Date objects with a SimpleDateFormat pattern that the caller
 * passes in.
 */
package uk.co.talsatra.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

  public static Date convertStringToDate(String dateStr, String format) {
    Date d = null;
    // Null or empty input gives null, as an unparseable string does.
    if ((dateStr != null) && (!dateStr.equals(""))) {
      SimpleDateFormat formatter = new SimpleDateFormat(format);
      try {
        d = formatter.parse(dateStr);
      } catch (Exception ex) {
        return null;
      }
    } else
      return null;
    return d;
  }

  public static String convertDateToString(Date date, String format) {
    // A null date gives an empty string.
    if (null == date)
      return "";
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    return formatter.format(date);
  }
}
