/*
 * Reports time for the UI: milliseconds since the first elapsedMillis call, and the current hour,
 * minute, second and millisecond from a fresh default-zone Calendar.
 */
package com.jalmeno.zqzr.ui;

import java.util.Calendar;

final class Clock
{
    Clock()
    {
    }

    static int elapsedMillis()
    {
        // A zero start means unset, so the first call fixes the origin; the int casts wrap, yet
        // the difference stays right for spans under about 24 days.
        if(startMillis == 0)
            startMillis = (int)System.currentTimeMillis();
        return (int)System.currentTimeMillis() - startMillis;
    }

    static int hourOfDay()
    {
        return Calendar.getInstance().get(11);
    }

    static int minuteOfHour()
    {
        return Calendar.getInstance().get(12);
    }

    static int secondOfMinute()
    {
        return Calendar.getInstance().get(13);
    }

    static int millisecondOfSecond()
    {
        return Calendar.getInstance().get(14);
    }

    static int startMillis = 0;
}
