package com.briderel.hijrical;

import java.time.LocalDate;

/** Test helper: the tabular Hijri date of a day, counted year by year and month by month. */
final class Hijri {
    private static final java.util.List<Integer> LEAP = java.util.Arrays.asList(2, 5, 8, 10, 13, 16, 19, 21, 24, 27, 29);

    /** {day, month, year} */
    static int[] of(LocalDate date) {
        long days = date.toEpochDay() - LocalDate.of(622, 7, 18).toEpochDay();
        int year = 1, month = 1;
        for (int length; days >= (length = LEAP.contains(year % 30) ? 355 : 354); year++)
            days -= length;
        for (int length; days >= (length = month % 2 == 1 || month == 12 && LEAP.contains(year % 30) ? 30 : 29); month++)
            days -= length;
        return new int[] {(int) days + 1, month, year};
    }
}
