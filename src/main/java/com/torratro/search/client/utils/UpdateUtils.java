package com.torratro.search.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Comparator;

/**
 * This class contains the utility methods to compare application versions.
 */
public class UpdateUtils {

    /**
     * Compares two application versions. The versions are split into chunks
     * at every run of non-alphanumeric characters, e.g. "0.0.1", "0.1",
     * "1.0", "20131204.0", "1.x.x" and "1.R".
     *
     * @param versionA
     *            the first application version
     * @param versionB
     *            the second application version
     * @return a negative integer, zero, or a positive integer as the first
     *         argument is less than, equal to, or greater than the second
     */
    public static int compareVersions(String versionA, String versionB) {

        return new VersionComparator().compare(versionA, versionB);

    }

    /**
     * Returns whether to update the current installed Dope to the new version.
     *
     * @param context context
     *
     * @param newVersion the new Dope version
     * @return <code>true</code> if update necessary, otherwise <code>false</code>
     */
    public static boolean isUpdateNeeded(Context context, String newVersion) {

        // No new version means no update of course
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }

        String currentVersion = null;
        try {

            currentVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {

            // An unknown installed version counts as outdated

        }

        // An empty or unknown installed version always counts as needing an update.
        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        } else if (compareVersions(newVersion, currentVersion) > 0) {
            // Only a strictly newer version triggers an update. An equal version returns false.
            return true;
        } else {
            return false;
        }

    }

    private static class VersionComparator implements Comparator<String> {
        @Override
        public int compare(String versionA, String versionB) {

            // Null sorts before any non-null version.
            if (versionA == null && versionB == null) {
                return 0;
            } else if (versionA == null) { // older versions are less than newer
                // ones
                return -1;
            } else if (versionB == null) { // newer versions are greater than
                // null
                return 1;
            }

            // Splits on runs of non-alphanumerics, e.g. "1.R" gives ["1","R"]. A leading separator
            // gives an empty first chunk.
            String[] versionChunksA = versionA.split("[^a-zA-Z0-9]+");
            String[] versionChunksB = versionB.split("[^a-zA-Z0-9]+");

            // Holds the shorter chunk count. The loop runs one past it, so the length checks below
            // decide: a strict prefix is older, so "1.0" < "1.0.1".
            final int maxVersionLength = Math.min(versionChunksA.length,
                    versionChunksB.length);

            for (int i = 0; i <= maxVersionLength; i++) {
                if (i == versionChunksA.length) {
                    return i == versionChunksB.length ? 0 : -1;
                } else if (i == versionChunksB.length) {
                    return 1;
                } else {

                    // A chunk that is non-numeric or too big for an int stays MAX_VALUE. It
                    // therefore sorts above any numeric chunk, so "1.R" > "1.5".
                    int a = Integer.MAX_VALUE;
                    int b = Integer.MAX_VALUE;

                    try {
                        a = Integer.parseInt(versionChunksA[i]);
                    } catch (Exception e) {
                        /*
                         * It is okay to have non-numeric version chunks. In
                         * this case we just want to compare these chunks, no
                         * integers
                         */
                    }
                    try {
                        b = Integer.parseInt(versionChunksB[i]);
                    } catch (Exception e) {
                        /*
                         * It is okay to have non-numeric version chunks. In
                         * this case we just want to compare these chunks, no
                         * integers
                         */
                    }

                    /*
                     * If both chunks are integers the numerically larger version
                     * is newer
                     */
                    if (a != b) {
                        // Chunks hold no minus sign, so both values are >= 0 and the subtraction
                        // cannot overflow. For example, "1.10" vs "1.9" gives 10 - 9 = 1.
                        return a - b;
                    }

                    /*
                     * If the chunks are not integers we compare them
                     * lexicographically. We have to compare the original strings
                     * because a chunk that fails to parse is given
                     * Integer.MAX_VALUE, the same as a chunk of that value
                     */
                    int c = versionChunksA[i].compareTo(versionChunksB[i]);

                    // Reached only when a == b. That happens when both chunks fail to parse, or
                    // when they are equal numbers with different text, e.g. "01" vs "1" gives a
                    // negative result.
                    if (c != 0) {
                        return c;
                    }

                }
            }

            return 0;
        }

    }

}
