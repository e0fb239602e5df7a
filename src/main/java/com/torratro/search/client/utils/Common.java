/*
 * Turns byte counts into short size strings and turns past times into rough "time ago" strings.
 * formatDateString parses a UTC "yyyy-MM-dd HH:mm:ss" text and hands its epoch millis to
 * timeSince, which measures from the current clock.
 */
package com.torratro.search.client.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Data size and time formatting utility methods
 */
public class Common {

    public static String formatSize(long sizeInByte) {
        // The ".00" pattern always prints two decimals, so 1572864 bytes becomes "1.50 MB".
        DecimalFormat formater = new DecimalFormat(".00");
        if (sizeInByte >= 1024f * 1024f * 1024f) {
            return formater.format(Float.valueOf(sizeInByte)
                    / (1024f * 1024f * 1024f))
                    + " GB";
        } else if (sizeInByte >= 1024f * 1024f) {
            return formater.format(Float.valueOf(sizeInByte) / (1024f * 1024f))
                    + " MB";
        } else if (sizeInByte >= 1024f) {
            // Integer division drops the fraction, so 1536 bytes gives "1 KB" with no decimals,
            // unlike the MB and GB branches.
            return (sizeInByte / 1024) + " KB";
        } else {
            return sizeInByte + " B";
        }
    }

    public static String formatDateString(String publishdate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            // The input is read as UTC, whatever the device's time zone is.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = format.parse(publishdate);
            return timeSince(parsed.getTime());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // Unparseable input yields an empty string instead of an exception.
            return "";
        }
    }

    public static String timeSince(long olderDate) {
        // A time in the future gives negative seconds, which falls to the minutes branch and shows
        // "1 min".
        long seconds = (System.currentTimeMillis() - olderDate) / 1000;
        if (seconds >=1*60*60) {
            if (seconds < 24 * 60 * 60) {
                return (int) seconds / (60 * 60) + " hours";
            } else if (seconds < 30 * 24 * 60 * 60) {
                return (int) seconds / (24 * 60 * 60) + " days";
            } else if (seconds < 12 * 30 * 24 * 60 * 60) {
                // A month counts as 30 days and a year as 360 days, so 400 days gives "1 years".
                return (int) seconds / (30 * 24 * 60 * 60) + " months";
            } else {
                return (int) seconds / (12 * 30 * 24 * 60 * 60) + " years";
            }
        }
        else {
            int min = (int) seconds / 60;
            // Anything under a minute is rounded up to "1 min", so "0 min" never appears.
            return min<1?"1 min":min + " min";
        }


    }





}
