/*
 * Plain JUnit tests of helpers: UpdateUtils.compareVersions ordering, Common.formatSize byte-size
 * text, Common.timeSince elapsed-time buckets and Common.formatDateString reading a UTC timestamp.
 * The default locale and time zone are swapped in and restored in finally, so later tests see the
 * JVM defaults unchanged.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;

import com.torratro.search.client.utils.Common;
import com.torratro.search.client.utils.UpdateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class UtilsTest {

    /**
     * signum folds any magnitude to -1, 0 or 1, so the assertions depend only on the order.
     */
    private static int cmp(String a, String b) {
        return Integer.signum(UpdateUtils.compareVersions(a, b));
    }

    @Test
    public void compareVersionsByChunks() {
        // Numeric chunks compare as numbers (10 > 9), not as text, where "1.10" would sort before
        // "1.9".
        assertEquals(1, cmp("1.10", "1.9"));
        assertEquals(-1, cmp("1.9", "1.10"));
        // Dot, hyphen and underscore all count as chunk separators here.
        assertEquals(0, cmp("2.0.1", "2-0_1"));
        // With an equal prefix, the version with an extra chunk is the greater one.
        assertEquals(-1, cmp("1.0", "1.0.1"));
        assertEquals(1, cmp("1.0.1", "1.0"));
        // A letter chunk ranks above a numeric one, and letters compare alphabetically among
        // themselves.
        assertEquals(1, cmp("1.R", "1.5"));
        assertEquals(-1, cmp("1.5", "1.R"));
        assertEquals(-1, cmp("1.A", "1.B"));
        // null equals null and sorts below any string.
        assertEquals(0, cmp(null, null));
        assertEquals(-1, cmp(null, "0"));
        assertEquals(1, cmp("0", null));
    }

    @Test
    public void formatSizeThresholds() {
        Locale saved = Locale.getDefault();
        // The US locale fixes the decimal separator, so "1.50" carries a dot.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1023 B", Common.formatSize(1023));
            assertEquals("1 KB", Common.formatSize(1024));
            // Below 1 MB, kilobytes are whole and truncated: 2047 / 1024 ≈ 1.999 reads "1 KB".
            assertEquals("1 KB", Common.formatSize(2047));
            assertEquals("1023 KB", Common.formatSize(1024 * 1024 - 1));
            // From 1 MB up, two decimals show: 1536 * 1024 bytes is 1.5 MB, and 1610612736 is 1.5
            // * 2^30, which reads "1.50 GB".
            assertEquals("1.00 MB", Common.formatSize(1024 * 1024));
            assertEquals("1.50 MB", Common.formatSize(1536 * 1024));
            assertEquals("1.00 GB", Common.formatSize(1024L * 1024 * 1024));
            assertEquals("1.50 GB", Common.formatSize(1610612736L));
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static String ago(long seconds) {
        // Turns seconds into a timestamp that many seconds in the past; a negative value gives a
        // future time.
        return Common.timeSince(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void timeSinceBuckets() {
        long day = 24 * 3600;
        // A time 600 seconds in the future still reads "1 min", so the smallest reading is 1 min.
        assertEquals("1 min", ago(-600));
        assertEquals("2 min", ago(120));
        assertEquals("59 min", ago(3599));
        assertEquals("1 hours", ago(3600));
        assertEquals("23 hours", ago(day - 1));
        assertEquals("1 days", ago(day));
        assertEquals("29 days", ago(30 * day - 1));
        // A month counts as 30 days and a year as 360 days, so 360 days reads "1 years" rather
        // than "12 months".
        assertEquals("1 months", ago(30 * day));
        assertEquals("11 months", ago(360 * day - 1));
        assertEquals("1 years", ago(360 * day));
        assertEquals("3 years", ago(3 * 360 * day));
    }

    @Test
    public void formatDateStringReadsUtc() {
        TimeZone saved = TimeZone.getDefault();
        // With the default zone at GMT+05:00, reading the string in the default zone would give 8
        // hours, so "3 hours" shows it is read as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String threeHoursAgo = utc.format(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
            assertEquals("3 hours", Common.formatDateString(threeHoursAgo));
            // Unparseable text yields an empty string rather than an exception.
            assertEquals("", Common.formatDateString("yesterday"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
