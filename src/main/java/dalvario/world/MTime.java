package dalvario.world;

import java.util.Date;

public class MTime {
    /**
     * Shared scratch arrays: the methods using them are not safe to call from several threads at
     * once.
     */
    private static final int[] dayFracToRealtimeVals = new int[6];
    private static final int[] tfrToStringVals = new int[6];

    /**
     * Epoch of the m-world: 11 January 1999 in local time (Date takes the year minus 1900 and a
     * 0-based month).
     */
    private static final long nul;

    /**
     * Number of each tfr unit contained in the next bigger unit.
     */

    private static final long seconds = 60;
    private static final long minutes = 60;
    /**
     * An m day thus lasts 60*60*18 = 64800 m seconds, which is 32400 real seconds because m time
     * runs twice as fast.
     */
    private static final long hours   = 18;
    private static final long days    = 20;
    private static final long months  = 18;

    private static final String[] monthNames = new String[] {
        "Aliustis", "Ausacur", "Civitabine",
        "Conerti", "Culus", "Culxtat",
        "Cumaut", "Etiaut", "Etisse",
        "Extam", "Fam", "Fitarum",
        "Homaet", "Iniiscur", "Nobisine",
        "Obinctaut", "Sondiis", "Triscur",
    };

    static {
        nul = new Date(99, 0, 11).getTime();
    }


    /**
     * Returns a string corresponding to the Date value
     * that the system would return at the moment of calling in
     * the m-world.
     */
    public static String now() {
        return toString(System.currentTimeMillis());
    }


    /**
     * From a real date value given by the system,
     * creates a TheFarrow date string.
     */
    public static String toString(final long date) {
        return tfrToString(real2m(date));
    }


    /**
     * Calculates the fraction of the day that has passed and returns it.
     */
    public static double getCurrentDayFrac() {
        long now = System.currentTimeMillis();
        now = real2m(now); // now represents the current moment in m time
        long msPerDay = 1000*seconds*minutes*hours; // whole day in m milliseconds
        now %= msPerDay; // now represents the part of the day in msPerDay

        return ((double)now) / (double)msPerDay; // div to get 0-1 range
    }


    /**
     * Translates a fraction value (0.0 - 1.0) of a day into the
     * corresponding real milliseconds in the future (the next occurrence).
     *
     * @return time in msec from 1970 Jan. 1st - 0:00:00:00
     */
    public static long dayFracToRealtime(double frac) {
        long now = real2m(System.currentTimeMillis());
        long msPerDay = 1000*seconds*minutes*hours; // whole day in m milliseconds
        // Start of the current m day plus the fraction; frac 0.5 at 06:00 of the day lands at
        // 09:00 the same day.
        long time = now - (now % msPerDay) + (long)(frac*(double)msPerDay); // set msec to frac

        // A target at or before now moves to the next day, so the result is always in the future.
        if (time<=now) {    // if time is before now.
            time += msPerDay; // go a full day into the future
            if (time<=now) // and if it is STILL before now, the parameter is invalid
                throw new WorldParanoia("time<=now, frac="+frac);
        }
        // Fractions above 2.0 would land more than two days ahead and are refused.
        if (time > now+2*msPerDay)
        	throw new WorldParanoia("time>now+2*msPerDay, frac="+frac);

        return m2realm(time);
    }


    /**
     * Translates from real world time into m-world time.  */
    private static long real2m(final long real) {
        // m time runs at double speed measured from the epoch nul.
        return 2 * (real - nul);
    }


    /**
     * Translates from m-world time into real world time. */
    private static long m2realm(final long tfr) {
        // Integer division drops an odd m millisecond, so a round trip may lose up to 1 ms.
        return nul + (tfr / 2);
    }


    /**
     * Given a 'm time' value, returns a string
     * in m format - e.g. 13:25:10 on the 5. of Iniiscur in the 3. year.
     */
    private static String tfrToString(long time) {
        decodeTfr(time, tfrToStringVals);
        return new StringBuffer()
        	.append((tfrToStringVals[3] < 10) ? "0" : "").append(tfrToStringVals[3])	// hour 0-17
        	.append(":")
        	.append((tfrToStringVals[4] < 10) ? "0" : "").append(tfrToStringVals[4])	// min 0-59
            .append(":")
            .append((tfrToStringVals[5] < 10) ? "0" : "").append(tfrToStringVals[5])	// sec 0-59
            .append(" on the ")
            .append(tfrToStringVals[2] + 1).append(". of ")			// Day
            .append(monthNames[tfrToStringVals[1]]).append(" in the ")		// Month
            .append(tfrToStringVals[0] + 1).append(". year")				// Year
            .toString();
    }


    private static void decodeTfr(long time, int[] values) {
        // Whole seconds only; each step peels off the remainder of the smaller unit, e.g. 3725 s
        // gives 5 s, 2 min, 1 h.
        time /= 1000; // for fast value calculation just in 'seconds'

        values[5] = (int)(time % seconds);
        time -= values[5];
        time /= seconds;
        values[4] = (int)(time % minutes);
        time -= values[4];
        time /= minutes;
        values[3] = (int)(time % hours);
        time -= values[3];
        time /= hours;
        values[2] = (int)(time % days);
        time -= values[2];
        time /= days;
        values[1] = (int)(time % months);
        time -= values[1];
        time /= months;
        // The year is not reduced, so it keeps growing with time.
        values[0] = (int)time;
    }
}
