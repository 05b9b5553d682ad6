package com.melvaza.pluggable.service.common;

import com.melvaza.pluggable.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class acts as a utility serving various common requirements for date functionality.
 *
 */
public final class DateUtil {

	/**private constructor	 */
    private DateUtil() {}

    /** String date format json constant */
    public static final String JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** TimeZone constant. */
    public static final TimeZone ZULU_TIMEZONE = TimeZone.getTimeZone("Zulu");

    /**
     * Computes the date anNoOfDays days before the current date.
     *
     * @param anNoOfDays
     *            the no of days
     * @param anIncomingFormat the incoming format for display
     * @return the back date
     */
    public static String getBackDate(final int anNoOfDays, final String anIncomingFormat) {
        // Uses the JVM default time zone and locale for both the calculation and the formatting.
        Date aDate = new Date();
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException; this method
        // does not catch it.
        DateFormat df = new SimpleDateFormat(anIncomingFormat);
        Calendar cl = new GregorianCalendar();
        cl.setTime(aDate);
        // Calendar.add rolls across month and year ends. anNoOfDays of 7 gives the date a week
        // earlier with the time of day kept. A negative value gives a future date.
        cl.add(Calendar.DATE, -anNoOfDays);
        aDate = cl.getTime();
        return df.format(aDate);
    }

    /**
     * Format Date.
     *
     * @param anDate a string Date format
     * @param anOutFmt the expected Date format
     * @return String outDate
     */
    public static String formatDate(final String anDate, final String anOutFmt) {
        // Null or empty input returns an empty string without trying to parse.
        if (StringUtil.isEmpty(anDate)) {
            return "";
        }
        // Input must begin with yyyy-MM-dd. parse reads only that leading part, so a trailing time
        // such as "T10:00:00" is ignored. The format is lenient by default, so month 13 rolls into
        // the next year.
        DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date aParsedDate;
        String outDate = "";
        try {
            aParsedDate = parseFormat.parse(anDate);
            SimpleDateFormat formatter = new SimpleDateFormat(anOutFmt);
            outDate = formatter.format(aParsedDate);
        } catch (ParseException e) {
            // Input that cannot be parsed prints the stack trace and returns an empty string; no
            // exception reaches the caller.
            e.printStackTrace();
        }
        return outDate;
    }
}
