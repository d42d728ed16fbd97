/*
 * Turns timestamps into short relative labels such as "5 mins ago". getRelativeTime measures the
 * gap to the current clock, and toDuration picks the largest unit in the parallel times and
 * timesString lists that fits at least once. utcFormatter parses a date string with a pattern the
 * caller supplies and passes the resulting instant to getRelativeTime.
 */
package rs.belnorex.android.adapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    public static CharSequence getRelativeTime(long timeInMillis) {
        // Takes the absolute gap, so a time in the future is also labelled "ago".
        return toDuration(Math.abs(System.currentTimeMillis() - timeInMillis));
    }

    /**
     * Ordered from largest to smallest and matched by index with timesString; a month counts as 30
     * days and a year as 365.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(7),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1));
    public static final List<String> timesString = Arrays.asList("yr", "mo", "wk", "day", "hr", "min", "sec");

    private static String toDuration(long duration) {

        StringBuilder res = new StringBuilder();
        for (int i = 0; i < times.size(); i++) {
            Long current = times.get(i);
            // Integer division truncates: 5,400,000 ms, or 90 minutes, gives 0 for year through
            // day and 1 for hour, so the label is "1 hr ago"; two days give "2 days ago".
            long temp = duration / current;
            if (temp > 0) {
                res.append(temp).append(" ").append(timesString.get(i)).append(temp > 1 ? "s" : "").append(" ago");
                break;
            }
        }
        // Nothing appended means the gap is under one second.
        if ("".equals(res.toString())) {
            return "now";
        } else {
            return res.toString();
        }
    }

    public static String utcFormatter(String dateToFormat, String inputFormat, String param) {
        SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat(inputFormat);
        SimpleDateFormat simpleDateFormatIST = new SimpleDateFormat("dd MM yyyy HH:mm");
        CharSequence s = "";

        // Mode "h" reads the input as UTC and round-trips it through a minute-precision
        // Asia/Kolkata format, which drops seconds before the gap is measured.
        if (param.equals("h")) {
            simpleDateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            simpleDateFormatIST.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

            Date date = new Date();
            try {
                s = TimeUtil.getRelativeTime(simpleDateFormatIST.parse(simpleDateFormatIST.format(simpleDateFormatUTC.parse(dateToFormat))).getTime()).toString();
            } catch (Exception e) {
                // A parse failure is only logged, and the method returns the empty label it
                // started with.
                e.printStackTrace();
            }
            return s.toString();
        } else if (param.equals("s")) {
            Date date = new Date();
            try {

                s = TimeUtil.getRelativeTime(simpleDateFormatIST.parse(simpleDateFormatIST.format(simpleDateFormatUTC.parse(dateToFormat))).getTime()).toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return s.toString();
        }

        // Any other mode gives an empty label.
        return "";
    }
}
