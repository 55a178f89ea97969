/*
 * Stores a signed count of seconds and converts it to and from colon-separated text. toString
 * splits the absolute value into days, hours, minutes and seconds, and drops leading zero units
 * unless width asks for them. fromString accepts one to three numeric fields and rejects totals
 * above one day.
 */
package ggs.ggsa.main;

import java.util.StringTokenizer;

/**
 * A time in seconds. Time can be converted to and from a string representa-
 * tion 'hh:mm:ss'.
 */
public class HHMMSS {
    protected long sec;

    public HHMMSS() {
        this(0);
    }

    // Constructor
    public HHMMSS(long init) {
        sec = init;
    }

    /**
     * return time in seconds
     * 
     * @return time in seconds
     */
    public long sec() {
        return sec;
    }

    /**
     * Returns the string representation.
     */
    public String toString(int width) {
        String result = "";
        // Works on the absolute value and prepends the sign afterwards. For 3725 seconds this
        // gives hours 1, minutes 2, seconds 5, and all three fields appear. For 5 seconds only the
        // seconds field appears, unless width is at least 5 (adds minutes) or 8 (adds hours too).
        int age_in_seconds = (int) (sec < 0 ? -sec : sec);
        int age_in_days = age_in_seconds / (24 * 60 * 60);
        int rest_in_seconds = age_in_seconds % (24 * 60 * 60);
        int age_in_hours = rest_in_seconds / (60 * 60);
        rest_in_seconds = rest_in_seconds % (60 * 60);
        int age_in_minutes = rest_in_seconds / 60;
        rest_in_seconds = rest_in_seconds % 60;

        if (sec < 0) {
            result += '-';
        }

        if (age_in_days > 0) {
            result += age_in_days + ".";
        }
        if ((age_in_days > 0) || (age_in_hours > 0) || (width >= 8)) {
            Format format1 = new Format("%02d:");
            result += format1.form(age_in_hours);
        }
        if ((age_in_days > 0) || (age_in_hours > 0) || (age_in_minutes > 0) || (width >= 5)) {
            Format format2 = new Format("%02d:");
            result += format2.form(age_in_minutes);
        }
        Format format3 = new Format("%02d");
        result += format3.form(rest_in_seconds);

        // Pads with trailing spaces up to width; a longer result is not shortened.
        while (width > result.length()) {
            result += ' ';
        }

        return result;
    }

    /**
     * Sets 'HHMMSS' from the specified string, return true on success, false on
     * failure
     */
    public boolean fromString(String raw) {
        // StringTokenizer skips empty tokens, so "1::2" reads as two fields and gives 62 seconds.
        // An empty string yields no fields and fails in parseInt.
        StringTokenizer s = new StringTokenizer(raw, ":");
        String field1 = "", field2 = "", field3 = "";
        if (s.hasMoreTokens()) {
            field1 = s.nextToken();
            if (s.hasMoreTokens()) {
                field2 = s.nextToken();
                if (s.hasMoreTokens()) {
                    field3 = s.nextToken();
                    if (s.hasMoreTokens()) {
                        return false;
                    }
                }
            }
        }
        try {
            if (field3.equals("")) {
                if (field2.equals("")) {
                    sec = Integer.parseInt(field1);
                } else {
                    int min;
                    min = Integer.parseInt(field1);
                    sec = Integer.parseInt(field2);
                    sec = sec + min * 60;
                }
            } else {
                int h;
                int min;
                h = Integer.parseInt(field1);
                min = Integer.parseInt(field2);
                sec = Integer.parseInt(field3);
                sec = sec + min * 60 + h * 3600;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // Only an upper bound is checked, so "25:00:00" gives 90000 and returns false, with sec
        // already overwritten. A parse failure instead leaves sec unchanged, because parseInt
        // throws before the assignment.
        if (sec > 24L * 60 * 60) {
            return false;
        }
        return true;
    }
}
