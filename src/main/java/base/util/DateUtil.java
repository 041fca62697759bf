/*
 * Converts epoch-millisecond timestamps to and from calendar fields and display strings, and
 * answers questions about elapsed time. Most methods build a fresh Calendar or SimpleDateFormat on
 * each call and use the device default time zone. A few methods pin GMT+8, and a few read month
 * and weekday names through the application object. The shared DateFormat fields back the format
 * helpers. The millisecond constants near the end are compile-time values, so methods written
 * above them can use them freely.
 */
package base.util;

import android.content.Context;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility class for Date & Time related formats and calculations.
 */
public class DateUtil {
    /**
     * Pure elapsed-time test that ignores calendar days: it is true once at least 172,800,000 ms
     * separate time from now. A future time gives a negative gap and so returns false.
     */
    public static boolean didCorss2Day(long time) {
        return System.currentTimeMillis() - time >= 2 * DAY_TIME_BY_MIL;
    }

    /**
     * The product is computed in long because DAY_TIME_BY_MIL is long, so day 30 gives
     * 2,592,000,000 ms with no wrap.
     */
    public static boolean didCrossPassDay(long time, int day) {
        return System.currentTimeMillis() - time >= (long) day * DAY_TIME_BY_MIL;
    }

    /**
     * One-span variant, true once 86,400,000 ms or more have passed since time.
     */
    public static boolean didCrossDay(long time) {
        return System.currentTimeMillis() - time >= DAY_TIME_BY_MIL;
    }

    /**
     * get the max days of a month
     *
     * @param year  the year
     * @param month range from 0-11
     * @return maximum days of the month
     */
    public static int getMonthDayNum(int year, int month) {
        // Clearing drops every field, day of month included, so getActualMaximum depends only on
        // the year and month set below. For example, month 1 of a leap year returns 29.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long getZeroTimeStamp(int year, int month, int day) {
        ApplicationEx.getInstance();
        Calendar cal = Calendar.getInstance();
        // Calendar.set takes a 0-based month and puts the clock at 00:01 here. Seconds and
        // milliseconds are not cleared, so they keep the values from the moment of the call.
        cal.set(year, month, day, 00, 01);

        return cal.getTimeInMillis();

    }

    public static String formatTimeWithStyle(long time, String style) {
        String formatTime = "";
        try {
            // An invalid or null pattern makes the constructor throw, and the catch turns that
            // into an empty string.
            SimpleDateFormat sf = new SimpleDateFormat(style);
            formatTime = sf.format(new Date(time));
        } catch (Exception e) {
            formatTime = "";
        }
        return formatTime;
    }

    public static String getDateStringFromLong(long time) {
        Locale localeForDateFormat = Locale.ENGLISH;
        Date dateStr = new Date(time);
        // MEDIUM style with an English locale gives an abbreviated English month name, the day and
        // the year, in the default time zone.
        String format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,
                localeForDateFormat).format(dateStr);
        return format;
    }

    public static Date getDateFromFormatString(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date date = null;

        try {
            // Text that does not parse leaves date null, so callers must check the result.
            date = format.parse(dateStr);
        } catch (ParseException e) {

        }

        return date;
    }

    public static String getDateStringForToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date now = new Date();
        // Formats in the default time zone, so the string is the local calendar date.
        return format.format(now);
    }

    public static String getTimeString(long time) {
        // Month first with a 24-hour clock, in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
        Date now = new Date(time);
        return format.format(now);
    }

    public static int getTodayDayInYear() {
        int dayInYear = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_YEAR is 1-based in the default zone and restarts at 1 each January, so values
        // from different years cannot be compared by size.
        dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        return dayInYear;
    }

    public static int getDayInYear(long time) {
        int dayInYear = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        return dayInYear;
    }

    /**
     * get the increment {@code folder} relative {@code to} but never reverse
     *
     * @param folder the later time stamp
     * @param to     the earlier time stamp
     * @return increment day, always >=0
     */
    public static int getDayIncrement(long folder, long to) {
        // Equal stamps, or stamps in the wrong order, yield 0 instead of a negative count.
        if (folder <= to) {
            return 0;
        }

        // Counts started days, not elapsed ones. A 1 ms gap gives 0 + 1 = 1, and a gap of exactly
        // 86,400,000 ms gives 1 + 1 = 2.
        return (int) ((folder - to) / DAY_TIME_BY_MIL) + 1;
    }

    /**
     * get increment day relative now
     *
     * @param folder time stamp
     * @return 0 if time stamp is not before the current system time stamp
     */
    public static int getDayIncrementToNow(long folder) {
        final long now = System.currentTimeMillis();
        if (now <= folder) {
            return 0;
        }
        // Same rounding as getDayIncrement: a stamp 36 hours ago gives 36 / 24 = 1, plus 1, so 2.
        return (int) ((now - folder) / DAY_TIME_BY_MIL) + 1;
    }

    /**
     * get current day of a month
     *
     * @param when timestamp
     * @return 1- maxium days of month
     */
    public static int getDayInMonth(long when) {
        int dayInMonth = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return dayInMonth;
    }

    public static int getTodayDayInYear1() {
        int dayInYear = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Reads the day of year in the default zone, unlike the int overload below, which uses
        // GMT+8.
        dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        return dayInYear;
    }

    public static int getTodayDayInYear(int req_type) {
        int dayInYear = 0;
        long currentTime = System.currentTimeMillis();
        // Pinning GMT+8 makes the day roll over at that zone's midnight whatever the device zone
        // is. Near local midnight the result can therefore differ from getTodayDayInYear().
        TimeZone gmt = TimeZone.getTimeZone("GMT+8");
        Calendar calendar = Calendar.getInstance(gmt);
        calendar.setTimeInMillis(currentTime);
        dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        // The subtraction can reach zero or go negative early in January, because no wrap into the
        // previous year is done.
        return dayInYear - req_type;
    }

    public static boolean isToday(long time) {

        long now = System.currentTimeMillis();

        long dalt = now - time;

        // The 24-hour gap check keeps a matching day number from another year from counting as
        // today. A future time gives a negative gap and still passes this check.
        if (dalt < DAY_TIME_BY_MIL) {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar testCalendar = Calendar.getInstance();
            testCalendar.setTimeInMillis(time);

            if (nowCalendar.get(Calendar.DAY_OF_YEAR) == testCalendar.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isThisYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Both years are read in the default time zone.
        return thisYear == year;
    }

    /**
     * Returns true if the day of year of {@code ms} is before today's day of year
     *
     * @param ms time stamp
     */
    public static boolean isPastDay(long ms) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar ms_Calendar = Calendar.getInstance();
        ms_Calendar.setTimeInMillis(ms);
        final int date_now = nowCalendar.get(Calendar.DAY_OF_YEAR);
        final int date_ms = ms_Calendar.get(Calendar.DAY_OF_YEAR);
        // Only day numbers are compared, and the year is ignored. A stamp from last year with a
        // later day number returns false, and a stamp from next year with a smaller day number
        // returns true.
        return date_now > date_ms;
    }

    /**
     * Get the time stamp of today with hours and minutes cleared
     */
    public static long getTodayZeroTime() {
        final long now = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        // Seconds and milliseconds stay in the result, so at 14:25:30.500 the value is
        // 00:00:30.500 of today. The int products fit, the largest being 23 * 3,600,000 =
        // 82,800,000.
        final long zero = now - (nowCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000)
                - (nowCalendar.get(Calendar.MINUTE) * 60 * 1000);
        return zero;
    }

    public static long[] getHMStringByTime(long time) {
        long[] hmStr = new long[2];
        // Treats time as a duration. For 5,400,000 ms, hours are 1 and minutes are (5,400,000 %
        // 3,600,000) / 60,000 = 30. Seconds are dropped.
        hmStr[0] = time / HOUR;
        hmStr[1] = (time % HOUR) / MINUTE;
        return hmStr;
    }

    public static String getTimeString(long when, String format) {
        // The pattern is read with English names, so text fields such as month names do not follow
        // the device language.
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.ENGLISH);
        Date now = new Date(when);
        return sf.format(now);
    }

    /**
     * @param dayIncrement subtracted from today's day of year
     * @return today's day of year in GMT+8 minus {@code dayIncrement}
     */
    public static int getWeekString(int dayIncrement) {
        int dayInYear = 0;
        long currentTime = System.currentTimeMillis();
        // Same computation as getTodayDayInYear(int), pinned to GMT+8.
        TimeZone gmt = TimeZone.getTimeZone("GMT+8");
        Calendar calendar = Calendar.getInstance(gmt);
        calendar.setTimeInMillis(currentTime);
        dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        return dayInYear - dayIncrement;
    }

    /**
     * get today week day name
     *
     * @return weekday
     */
    public static String getWeekString() {
        Context context = ApplicationEx.getInstance();
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7, and (i + 5) % 7 maps these to 6, 0,
        // 1, 2, 3, 4, 5. So Monday reads index 0 and Sunday index 6, which means week_days needs
        // seven entries.
        String weekString = context.getResources().getStringArray(R.array.week_days)[(i + 5)
                % 7];
        return weekString;
    }

    /**
     * get current month of a year
     *
     * @return month
     */
    public static String getMonthString() {
        Context context = ApplicationEx.getInstance();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // MONTH is 0-based, so the months array is indexed directly and needs twelve entries.
        String monthString = context.getResources().getStringArray(R.array.months)[month];
        return monthString;
    }

    /**
     * get today string , such as: "Mar 20, 2015"
     *
     * @return Month day, Year
     */
    public static String getTodayString() {
        try {
            Date date = new Date();
            // Locale.US keeps the month abbreviation in English, and %te gives the day without a
            // leading zero.
            final String abMonth = String.format(Locale.US, "%tb", date);
            final String day = String.format(Locale.US, "%te", date);
            // The year uses the default locale, whose digits may differ from the ASCII digits used
            // for month and day.
            final String year = String.format("%tY", date);
            return abMonth + " " + day + ", " + year;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWeekString(long time, String format, ApplicationEx event) {
        Locale language = Locale.getDefault();
        SimpleDateFormat sf = null;
        // Any language code containing "zh" formats with Locale.TAIWAN names, and every other
        // language gets English names.
        if (language.getLanguage().contains("zh")) {
            sf = new SimpleDateFormat(format, Locale.TAIWAN);
        } else {
            sf = new SimpleDateFormat(format, Locale.ENGLISH);
        }
        Date now = new Date(time);
        return sf.format(now);
    }

    public static long getOffsetTodayTime(int offsetDay, int hour, int minute) {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar currentCalendar = (Calendar) Calendar.getInstance().clone();
        currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        currentCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        // Year and month come from the current time. DAY_OF_YEAR is set last, so it is the date
        // field the calendar resolves. Calendar is lenient by default, so an offset past the end
        // of the year rolls into the next one.
        currentCalendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + offsetDay);
        currentCalendar.set(Calendar.HOUR_OF_DAY, hour);
        // Seconds and milliseconds keep the values from the moment of the call.
        currentCalendar.set(Calendar.MINUTE, minute);
        SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        sf.format(currentCalendar.getTime());
        return currentCalendar.getTimeInMillis();
    }

    /**
     * These shared formatters take the default locale and time zone at class load, so later
     * changes to either are not picked up.
     */
    public static final DateFormat sTimeFormatYYMMddHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final DateFormat sTimeFormatYYMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat sTimeFormatMMddHHmm = new SimpleDateFormat("MM/dd HH:mm");
    public static final DateFormat sTimeFormatHHmm = new SimpleDateFormat("HH:mm");
    public static final DateFormat sTimeFormatMMdd = new SimpleDateFormat("MM-dd");
    public static final DateFormat sTimeFormatMMdd1 = new SimpleDateFormat("MM/dd");

    public static String formatMsTimeByIsToday(long time) {
        try {
            // Stamps from today show only the time, and all others show month and day.
            if (isToday(time)) {
                return sTimeFormatHHmm.format(new Date(time));
            } else {
                return sTimeFormatMMdd.format(new Date(time));
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMsTimeMMddHHmm(long time) {
        try {
            return sTimeFormatMMddHHmm.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMsTimeYYMMddHHmm(long time) {
        try {
            return sTimeFormatYYMMddHHmm.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMsTimeYYMMdd(long time) {
        try {
            return sTimeFormatYYMMdd.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMMdd1(long time) {
        try {
            return sTimeFormatMMdd1.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMsTimeHHmm(long time) {
        try {
            return sTimeFormatHHmm.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static int getOffsetByHours(long t1, long t2) {
        long t3, t4;
        // Argument order does not matter: the result is the larger stamp minus the smaller,
        // truncated to whole hours, so stamps 90 minutes apart give 1.
        t3 = t1 > t2 ? t1 : t2;
        t4 = t1 >= t2 ? t2 : t1;
        long offsetHours = (t3 - t4) / HOUR;
        return (int) offsetHours;
    }

    /**
     * get the number of hours between the time stamp and zero time
     *
     * @param t1 time stamp
     * @return whole hours elapsed since zero time
     */
    public static int getHourOfTime(long t1) {
        // With 0 as the other end, the result is hours since the epoch, which for a positive stamp
        // equals t1 / HOUR.
        return getOffsetByHours(t1, 0);
    }

    public static int getOffsetByDay(long t1, long t2) {
        long t3, t4;
        t3 = t1 > t2 ? t1 : t2;
        t4 = t1 >= t2 ? t2 : t1;
        // Truncates to whole 24-hour spans, so stamps 47 hours apart give 1.
        long offsetDay = (t3 - t4) / DAY;
        return (int) offsetDay;
    }

    /**
     * get The local hour, 24 hour format
     */
    public static int getLocalHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 从周日开始
     */
    public static int getLocalDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * whether now is between two time points of today
     *
     * @return true if between hour0:minute0:second0 and hour1:minute1:second1
     */
    public static boolean isBetweenOneDayTimeStamp(int hour0, int minute0, int second0, int hour1, int minute1,
                                                   int second1) {
        Calendar calendar0 = Calendar.getInstance();
        final int year = calendar0.get(Calendar.YEAR);
        final int month = calendar0.get(Calendar.MONTH);
        final int day = calendar0.get(Calendar.DAY_OF_MONTH);
        // The calendar is not cleared, so milliseconds keep their value from getInstance on both
        // ends.
        calendar0.set(year, month, day, hour0, minute0, second0);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(year, month, day, hour1, minute1, second1);
        final long now = System.currentTimeMillis();
        // Both ends are exclusive. A window whose end is earlier in the day than its start, such
        // as 22:00 to 06:00, never matches, because both points sit on today's date.
        return now < calendar1.getTimeInMillis() && now > calendar0.getTimeInMillis();
    }

    /**
     * The product is computed in int and fits, since 86,400,000 is below Integer.MAX_VALUE; it is
     * widened to long afterwards.
     */
    public static final long DAY_TIME_BY_MIL = 24 * 60 * 60 * 1000; // 一天的毫秒数

    public static final long HOUR = 60 * 60 * 1000;
    public static final long MINUTE = 60 * 1000;
    public static final long SECOND = 1000;
    public static final long HALF_HOUR = HOUR / 2;
    /**
     * Alias of DAY_TIME_BY_MIL, used by getOffsetByDay.
     */
    public static final long DAY = DAY_TIME_BY_MIL;

    /**
     * Defines month and its index mapping.
     * Key is indicate the 0-based month in java.lang.Calendar
     * # is segmentation key.
     */
    public static final Map<Integer, String> sMonthInfo = new HashMap<Integer, String>() {
        {
            // Each value joins an English and a Chinese month name with '#', so splitting on '#'
            // gives English at index 0 and Chinese at index 1.
            put(0, "January#一月");
            put(1, "February#二月");
            put(2, "March#三月");
            put(3, "April#四月");
            put(4, "May#五月");
            put(5, "June#六月");
            put(6, "July#七月");
            put(7, "August#八月");
            put(8, "September#九月");
            put(9, "October#十月");
            put(10, "November#十一月");
            put(11, "December#十二月");
        }
    };

    /**
     * Built with the default locale at class load, so E yields the weekday abbreviation in that
     * language.
     */
    public static final DateFormat sTimeFormatTimeZoneWeek = new SimpleDateFormat("yyyy MM dd E", Locale.getDefault());

    /**
     * Gets a coarse description of a duration
     *
     * @param mills duration time in milliseconds
     * @return duration bucket description
     */
    public static String getDurationDesc(long mills) {
        // Buckets are tested from the smallest up, and each bound is exclusive. For example, 45
        // minutes falls through to "<50分钟", and exactly four hours reaches the last label.
        if (mills < MINUTE) {
            return "<1分钟";
        }
        if (mills < 5 * MINUTE) {
            return "<5分钟";
        }
        if (mills < 10 * MINUTE) {
            return "<10分钟";
        }
        if (mills < 20 * MINUTE) {
            return "<20分钟";
        }
        if (mills < 30 * MINUTE) {
            return "<30分钟";
        }
        if (mills < 40 * MINUTE) {
            return "<40分钟";
        }
        if (mills < 50 * MINUTE) {
            return "<50分钟";
        }
        if (mills < HOUR) {
            return "<1小时";
        }
        // HOUR * 1.5 is a double, so mills is widened for this comparison, whose bound is
        // 5,400,000 ms.
        if (mills < HOUR * 1.5) {
            return "<1.5小时";
        }

        if (mills < HOUR * 2) {
            return "<2小时";
        }
        if (mills < HOUR * 3) {
            return "<3小时";
        }
        if (mills < HOUR * 4) {
            return "<4小时";
        }
        return "> 4小时";
    }

    /**
     * Get the used time ,display only minutes and seconds under an
     * hour,else hours.minutes,seconds
     *
     * @param used time
     * @return String format time
     */
    public static String getUsedTime(long used) {
        StringBuilder formatBuilder = new StringBuilder();
        // The Formatter appends into formatBuilder, which holds the text that toString returns.
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        final int h = (int) (used / HOUR);
        final int m = (int) ((used % HOUR) / MINUTE);
        // Worked case: 3,725,000 ms gives h = 1, m = 2, s = 5 and the text 1:02:05. Under an hour,
        // 125,000 ms gives 02:05. Hours are not zero-padded.
        final int s = (int) ((used % MINUTE) / SECOND);


        formatBuilder.setLength(0);
        if (h > 0) {
            return formatter.format("%d:%02d:%02d", h, m, s).toString();
        }
        return formatter.format("%02d:%02d", m, s).toString();
    }

    /**
     * Gets the target time of today
     *
     * @param h hour of day, 24 hour system
     * @param m minute
     * @param s second
     */
    public static long getTodayTimeStampBy24Hour(int h, int m, int s) {
        final long time = System.currentTimeMillis();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final Calendar currentCalendar = (Calendar) Calendar.getInstance().clone();
        currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        currentCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        currentCalendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
        currentCalendar.set(Calendar.HOUR_OF_DAY, h);
        currentCalendar.set(Calendar.MINUTE, m);
        // Same steps as getOffsetTodayTime with no day offset, plus seconds. Milliseconds keep the
        // value from the moment of the call.
        currentCalendar.set(Calendar.SECOND, s);
        return currentCalendar.getTimeInMillis();
    }

    /**
     * Gets the current date offset by the difference between the two time zones
     *
     * @return the resultant offset date
     */
    public static Date getOffsetTimeZoneDate(TimeZone from, TimeZone target) {
        // Delegates with the current instant.
        return getOffsetTimeZoneDate(new Date(), from, target);

    }

    /**
     * get the date offset by tz difference
     *
     * @param date   origin date
     * @param target target tz
     * @param from   from
     * @return the resultant offset date
     */
    public static Date getOffsetTimeZoneDate(Date date, TimeZone from, TimeZone target) {
        // Raw offsets leave out daylight saving. With from at GMT+8 (28,800,000 ms) and target at
        // GMT (0), the offset is 28,800,000 and the result is eight hours earlier.
        final int offset = from.getRawOffset() - target.getRawOffset();
        final long oldTime = date.getTime();
        final long newTime = oldTime - offset;
        Date newDate = new Date(newTime);
        return newDate;
    }

}
