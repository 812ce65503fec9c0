/*
 * Stands in for the maker's unpublished com.tang.project module: date texts for the screens (dates
 * are yyyy-MM-dd, weekdays in Chinese) and the reading of VIP expiry dates.
 */
package com.tang.project.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] EXPIRE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    /** An expiry date at least this many years ahead is a permanent VIP. */
    private static final int LONG_VIP_YEARS = 50;
    private static final Pattern HOUR = Pattern.compile("(\\d{1,2}):\\d{2}");

    public static String getYYYYMMDD() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getWeekOfDate() {
        return weekDay(Calendar.getInstance());
    }

    /** Today as "MM月dd日 星期X". */
    public static String dateToWeek2() {
        return format("MM月dd日", new Date()) + " " + getWeekOfDate();
    }

    /** The hour of a time text such as "2024-05-06T14:00+08:00" or "14:00", here "14". */
    public static String getHourTime(String time) {
        Matcher matcher = HOUR.matcher(time == null ? "" : time);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** The weekday of a yyyy-MM-dd date. */
    public static String Week(String date) {
        Date parsed = parse("yyyy-MM-dd", date);
        if (parsed == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return weekDay(calendar);
    }

    /** The MM-dd part of a yyyy-MM-dd date. */
    public static String dateSplit(String date) {
        Date parsed = parse("yyyy-MM-dd", date);
        return parsed == null ? "" : format("MM-dd", parsed);
    }

    public static boolean isLongVip(String expireDate) {
        long expireTime = parseTime(expireDate);
        if (expireTime < 0) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, LONG_VIP_YEARS);
        return expireTime >= limit.getTimeInMillis();
    }

    /** Milliseconds of an expiry date, or -1 when it is missing or unreadable. */
    static long parseTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        for (String pattern : EXPIRE_FORMATS) {
            Date parsed = parse(pattern, date);
            if (parsed != null) {
                return parsed.getTime();
            }
        }
        return -1;
    }

    private static String weekDay(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
