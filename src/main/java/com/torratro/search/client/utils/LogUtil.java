/*
 * Sends debug messages to Android's Log.d only while the static enabled flag is true, and it
 * starts false.
 */
package com.torratro.search.client.utils;

import android.util.Log;

public class LogUtil {

    public static boolean enabled=false;

    public static void debug(String tag,String message){
        if(enabled)
            Log.d(tag, message);
    }

}
