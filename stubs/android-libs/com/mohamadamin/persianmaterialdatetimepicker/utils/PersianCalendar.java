// Stand-in for the Persian material date picker library (PersianCalendar), written for this project.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * A date in the Solar Hijri (Jalali) calendar, converted arithmetically from the Gregorian date.
 * Leap years follow the 33-year rule ((25 * year + 11) mod 33 < 8); months 1-6 have 31 days,
 * 7-11 have 30, and Esfand has 29 (30 in a leap year). Months are 0-based, as in the picker.
 */
public class PersianCalendar {
    /** 1 Farvardin 1403 = 20 March 2024, the anchor of the conversion. */
    private static final long ANCHOR_EPOCH_DAY = LocalDate.of(2024, 3, 20).toEpochDay();
    private static final int ANCHOR_YEAR = 1403;
    private static final int CYCLE_DAYS = 33 * 365 + 8; // 33 years hold exactly 8 leap years

    /**
     * These fields are fixed at construction. The library's PersianCalendar is a GregorianCalendar
     * that can be changed.
     */
    private int year, month, day;

    /** Now, in the default time zone. */
    public PersianCalendar() {
        this(System.currentTimeMillis());
    }

    public PersianCalendar(long timeMillis) {
        int[] ymd = fromEpochDay(Instant.ofEpochMilli(timeMillis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay());
        year = ymd[0];
        month = ymd[1];
        day = ymd[2];
    }

    public int getPersianYear() { return year; }

    /** 0-based: 0 = Farvardin, 11 = Esfand. */
    public int getPersianMonth() { return month; }
    public int getPersianDay() { return day; }

    /** "year/month/day" with the month 1-based and no zero padding, e.g. "1403/5/9". */
    public String getPersianShortDate() {
        return year + "/" + (month + 1) + "/" + day;
    }

    public static boolean isLeapYear(int persianYear) {
        return Math.floorMod(25 * persianYear + 11, 33) < 8;
    }

    /** Days in a Persian month (month 0-based). */
    public static int getMonthLength(int persianYear, int persianMonth) {
        if (persianMonth < 6) return 31;
        if (persianMonth < 11) return 30;
        return isLeapYear(persianYear) ? 30 : 29;
    }

    /** {year, month (0-based), day} of a Gregorian epoch day. */
    public static int[] fromEpochDay(long epochDay) {
        long rest = epochDay - ANCHOR_EPOCH_DAY;
        long cycles = Math.floorDiv(rest, CYCLE_DAYS);
        int y = (int) (ANCHOR_YEAR + cycles * 33);
        rest -= cycles * CYCLE_DAYS;
        for (int len = isLeapYear(y) ? 366 : 365; rest >= len; len = isLeapYear(y) ? 366 : 365) {
            rest -= len;
            y++;
        }
        int d = (int) rest;
        return d < 186 ? new int[]{y, d / 31, d % 31 + 1} : new int[]{y, 6 + (d - 186) / 30, (d - 186) % 30 + 1};
    }
}
