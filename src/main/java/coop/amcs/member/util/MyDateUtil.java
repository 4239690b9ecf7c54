/*
 * Parses yyyy-MM-dd text into a Date through one static shared formatter. Text it cannot parse
 * prints a stack trace and returns null.
 */
package coop.amcs.member.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtil {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static Date parseDateFromString(String date) {
        Date d1 = null;
        try {
            // Only ParseException is caught, so the NullPointerException from a null argument
            // reaches the caller.
            d1 = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d1;
    }
}
