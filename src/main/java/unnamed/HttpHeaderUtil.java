/*
 * Parses strings from HTTP-style headers: the host and domain of a URL, several date layouts or a
 * plain number into epoch milliseconds in GMT, and separator-delimited tokens. The two tokenizers
 * share the static remainder. nextToken and parseNameValue each leave in it the text after what
 * they consumed. parseNameValue also calls nextToken twice before it writes its own remainder, so
 * getRemainder must be read right after the call of interest. That state is static and
 * unsynchronized, so concurrent callers overwrite each other's remainder.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class HttpHeaderUtil {
  public HttpHeaderUtil() {}

  /**
   * This returns the host part of a url.
   * The url (http://host/other) would return the string "host"
   */
  public static String extractHost(String url) {
    if (url == null || url.length() <= 0)
      return null;

    int ss = url.indexOf("//");
    if (ss < 0)
      ss = url.charAt(0) == '.' ? 1 : 0;
    else
      ss += 2;

    int ee = url.indexOf('/', ss);
    if (ee < 0)
      ee = url.length();

    // take account of query parameter
    int tmpe = url.indexOf('?', ss);
    if (tmpe < 0)
      tmpe = url.length();
    if (tmpe < ee)
      ee = tmpe;

    tmpe = url.indexOf(':', ss);
    if (tmpe < 0)
      tmpe = url.length();

    return url.substring(ss, tmpe < ee ? tmpe : ee);
  }

  /**
   * This returns the domain part of a url.
   * The url (http://host/other) would return null.
   * The url (http://host1.host2.domain/other) would return the string "host2.domain"
   */
  public static String extractDomain(String url) {
    if (url == null || url.length() <= 0)
      return null;

    int ss = url.indexOf("//");
    if (ss < 0)
      ss = 0;
    else
      ss += 2;

    int ee = url.indexOf('/', ss);
    if (ee < 0)
      ee = url.length();
    if (ee - ss <= 0)
      return null;

    String host = ss > 0 || ee != url.length() ? url.substring(ss, ee) : url;
    int n = host.indexOf('.');
    return (n <= 0) ? null : host.substring(n + 1);
  }

  // defined rfc1123,rfc1036,asctime date formats
  private static String MONTHS[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
      "Dec" };

  {
    // This block runs on each construction and writes the same names the array initializer already
    // holds.
    MONTHS[0] = "Jan";
    MONTHS[1] = "Feb";
    MONTHS[2] = "Mar";
    MONTHS[3] = "Apr";
    MONTHS[4] = "May";
    MONTHS[5] = "Jun";
    MONTHS[6] = "Jul";
    MONTHS[7] = "Aug";
    MONTHS[8] = "Sep";
    MONTHS[9] = "Oct";
    MONTHS[10] = "Nov";
    MONTHS[11] = "Dec";
  }

  /** a simple utility month name->int, 0 when not found */
  private static int monthIndex(String str) {
    // An unrecognised name maps to 0 (January), so it passes the month range check later instead
    // of failing the date.
    for (int x = 0; x < 12; x++) {
      if (Card2.equalsIgnoreCase(str, MONTHS[x])) {
        return x;
      }
    }
    return 0;
  }

  /**
   * Converts Date string into a long time value
   *
   * @param value
   *          the date string
   * @return the long time value
   */
  public static long parseHttpDate(String value) {
    // A return of 0 signals null, empty, too-short or out-of-range input.
    if (value == null || value.length() <= 0)
      return 0;

    int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;
    // Uses the GMT time zone; a trailing "GMT" is not read.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    value = value.trim();
    int pos = value.indexOf(',', 0);
    if (pos >= 0) { // rfc1036/1123
      // rfc1123: Sun, 06 Nov 1994 08:49:37 GMT
      // rfc1036: Sunday, 06-Nov-94 08:49:37 GMT
      pos++;
      // the space after the comma would otherwise be read as an empty day field
      while (pos < value.length() && value.charAt(pos) == ' ')
        pos++;
      // The 18-character minimum is measured on the text left after the comma and its spaces.
      if (value.length() - pos < 18)
        return 0;
      // The separator is '-' (rfc1036) when one appears after the comma, otherwise a space.
      // Tracing Sun, 06 Nov 1994 08:49:37 GMT gives day 6, month 10, year 1994 and 08:49:37.
      char tt = '-';
      int ss = value.indexOf(tt, pos);
      if (ss <= 0)
        tt = ' ';
      ss = value.indexOf(tt, pos);
      if (ss > 0) {
        // A NumberFormatException is printed and parsing stops. Fields read before it keep their
        // values and the rest stay 0 for the range check. A two-digit rfc1036 year such as 94
        // parses but fails year >= 1970, so such dates give 0.
        try {
          day = Integer.parseInt(value.substring(pos, ss).trim());
          pos = ss + 1;
          ss = value.indexOf(tt, pos);
          month = monthIndex(value.substring(pos, ss).trim());
          pos = ss + 1;
          ss = value.indexOf(' ', pos);
          year = Integer.parseInt(value.substring(pos, ss).trim());
          pos = ss + 1;
          ss = value.indexOf(':', pos);
          hour = Integer.parseInt(value.substring(pos, ss).trim());
          pos = ss + 1;
          ss = value.indexOf(':', pos);
          minute = Integer.parseInt(value.substring(pos, ss).trim());
          pos = ss + 1;
          // Seconds are exactly the two characters after the last colon, so any zone suffix is
          // never parsed.
          second = Integer.parseInt(value.substring(pos, pos + 2).trim());
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        }
      }
    } else {
      char c = value.charAt(0);
      if (c >= '0' && c <= '9') {
        // A leading digit with no 'T' means the text is already a number, returned unchanged, e.g.
        // "784111777000".
        if (value.indexOf('T') <= 0)
          return Long.parseLong(value);

        // The dotted form year.month.dayThh:mm:ss needs at least 21 characters;
        // 1994.11.06T08:49:37.000 yields 1994, month 10, day 6 and 08:49:37.
        if (value.length() < 20 + 1)
          return 0;

        pos = value.indexOf('.', 0);
        year = Integer.parseInt(value.substring(0, pos).trim());
        pos++;
        int ss = value.indexOf('.', pos);
        // This month is written 1-based and reduced by one to match the name lookup, which is
        // 0-based.
        month = Integer.parseInt(value.substring(pos, ss).trim()) - 1;
        pos = ss + 1;
        ss = value.indexOf('T', pos);
        day = Integer.parseInt(value.substring(pos, ss).trim());
        pos = ss + 1;
        ss = value.indexOf(':', pos);
        hour = Integer.parseInt(value.substring(pos, ss).trim());
        pos = ss + 1;
        ss = value.indexOf(':', pos);
        minute = Integer.parseInt(value.substring(pos, ss).trim());
        pos = ss + 1;
        second = Integer.parseInt(value.substring(pos, pos + 2).trim());
      } else { // asctime("ANSI C") format: Sun Nov  6 08:49:37 1994
        // The month is the second space-separated word. Tracing Sun Nov  6 08:49:37 1994 gives
        // month 10, day 6 after the pad space, then 08:49:37, then 1994 from the text after the
        // seconds.
        if (value.length() < 24)
          return 0;

        pos = value.indexOf(' ', 0);
        int ss = pos + 1;
        int ee = value.indexOf(' ', ss);
        month = monthIndex(value.substring(ss, ee).trim());
        pos = ee + 1;
        // a one-digit day is padded with a second space
        while (value.charAt(pos) == ' ')
          pos++;
        ss = value.indexOf(' ', pos);
        day = Integer.parseInt(value.substring(pos, ss).trim());
        pos = ss + 1;
        ss = value.indexOf(':', pos);
        hour = Integer.parseInt(value.substring(pos, ss).trim());
        pos = ss + 1;
        ss = value.indexOf(':', pos);
        minute = Integer.parseInt(value.substring(pos, ss).trim());
        pos = ss + 1;
        second = Integer.parseInt(value.substring(pos, pos + 2).trim());
        // The year field follows the seconds at the end of the string.
        year = Integer.parseInt(value.substring(pos + 2).trim());
      }
    }
    // Day is limited only to 1..31, not per month; Calendar is lenient by default, so 31 Feb rolls
    // into March.
    boolean okay = (second >= 0 && second <= 59 && minute >= 0 && minute <= 59 && hour >= 0 && hour <= 23 && day > 0
        && day <= 31 && month >= 0 && month <= 11 && year >= 1970);

    if (okay) {
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH, month);
      cal.set(Calendar.DATE, day);
      cal.set(Calendar.HOUR_OF_DAY, hour);
      cal.set(Calendar.MINUTE, minute);
      cal.set(Calendar.SECOND, second);

      Date d = cal.getTime();
      d.toString();
      return cal.getTime().getTime();
    }
    return 0;
  }

  /**
   * Holds the text after the last consumed token. It is empty when the token reached the end and
   * unchanged when a call returned null before tokenizing.
   */
  private static String remainder;

  /**
   * cases:
   * .*;xx=yy;zz=uu
   * .*;xx=yy|zz=uu
   * .*<xx;yy=zz>
   * .*(xx
   * .*"xx;yy=zz"
   * .*;
   * .*,
   */
  public static String nextToken(String str, boolean flag) {
    // Leading whitespace, ',', ';' and '=' are skipped. A quoted or <...> token returns its inside
    // with backslash escapes left as written; a (...) part is skipped. Otherwise the token runs to
    // ';' or '=', and with flag false also to ','. Tracing nextToken("a=b;c", false) gives "a"
    // with remainder "b;c".
    if (str == null || str.length() <= 0)
      return null;

    str = str.trim();
    int ss = 0;
    int ee = str.length();
    int lastss;
    while (true) {
      for (; ss < ee
          && (str.charAt(ss) == ' ' || str.charAt(ss) == '\t' || str.charAt(ss) == '\r' || str.charAt(ss) == '\n'
              || str.charAt(ss) == ',' || str.charAt(ss) == ';' || str.charAt(ss) == '=');)
        ss++;

      if (ss >= ee)
        return null;

      if (str.charAt(ss) == '"') {
        ss++;
        lastss = ss;
        for (; ss < ee && str.charAt(ss) != '"'; ss++) {
          if (str.charAt(ss) == '\\' && ss + 1 < ee)
            ss++;
        }
        break;
      }
      if (str.charAt(ss) == '<') {
        ss++;
        lastss = ss;
        for (; ss < ee && str.charAt(ss) != '>'; ss++) {
          if (str.charAt(ss) == '\\' && ss + 1 < ee)
            ss++;
        }
        break;
      }
      if (str.charAt(ss) == '(') {
        ss++;
        for (; ss < ee && str.charAt(ss) != ')'; ss++) {
          if (str.charAt(ss) == '\\' && ss + 1 < ee)
            ss++;
        }
        continue;
      }
      lastss = ss;
      if (flag) {
        for (; ss < ee && str.charAt(ss) != ';' && str.charAt(ss) != '='; ss++)
          ;
      } else {
        for (; ss < ee && str.charAt(ss) != ',' && str.charAt(ss) != ';' && str.charAt(ss) != '='; ss++)
          ;
      }
      break;
    }
    String token = str.substring(lastss, ss);
    // The terminating character is dropped from the remainder; an unterminated quote or bracket
    // runs the token to the end and leaves the remainder empty.
    if (ss < ee)
      remainder = str.substring(ss + 1);
    else
      remainder = "";
    return token;
  }

  /**
   * cases:
   * xx=yy;uu=aa
   * xx;uu=dd
   * xx
   * xx;
   */
  static ServerEntry parseNameValue(String str) {
    // Separates the first ';'-delimited part, then splits it into host and label with nextToken.
    // getRemainder() then gives the text after that part.
    if (str == null || str.length() <= 0)
      return null;

    // Only ';' is skipped at the start and ends a plain part, so '=' and ',' stay inside token for
    // the nextToken split.
    str = str.trim();
    int ss = 0;
    int ee = str.length();
    int lastss;
    while (true) {
      for (; ss < ee && str.charAt(ss) == ';'; ss++)
        ;
      if (ss >= ee)
        return null;
      if (str.charAt(ss) == '"') {
        ss++;
        lastss = ss;
        for (; ss < ee && str.charAt(ss) != '"'; ss++) {
          if (str.charAt(ss) == '\\' && ss + 1 < ee)
            ss++;
        }
        break;
      }
      if (str.charAt(ss) == '<') {
        ss++;
        lastss = ss;
        for (; ss < ee && str.charAt(ss) != '>'; ss++) {
          if (str.charAt(ss) == '\\' && ss + 1 < ee)
            ss++;
        }
        break;
      }
      if (str.charAt(ss) == '(') {
        ss++;
        for (; ss < ee && str.charAt(ss) != ')'; ss++) {
          if (str.charAt(ss) == '\\' && ss + 1 < ee)
            ss++;
        }
        continue;
      }
      lastss = ss;
      for (; ss < ee && str.charAt(ss) != ';'; ss++)
        ;
      break;
    }
    String token = str.substring(lastss, ss);
    ServerEntry name = new ServerEntry();
    // The label must be read from remainder here, before the lines below overwrite it. Tracing
    // "xx=yy;uu=aa" gives host xx, label yy and remainder uu=aa; "xx" gives host xx and label
    // null.
    if (token.length() > 0) {
      name.host = nextToken(token, false);
      if (name.host != null && name.host.length() > 0)
        name.label = nextToken(remainder, true);
    }
    if (ss < ee)
      remainder = str.substring(ss + 1);
    else
      remainder = "";
    return name;
  }

  public static String getRemainder() {
    return remainder;
  }
}
