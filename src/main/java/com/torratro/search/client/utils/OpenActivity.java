/*
 * Builds an explicit intent for one of three activities and starts it from whatever context the
 * caller passes in.
 */
package com.torratro.search.client.utils;

import android.content.Context;
import android.content.Intent;

import com.torratro.search.client.activity.AdvertisementActivity;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.SearchResultActivity;

/**
 * Starts the app's activities in a new task
 *
 */
public class OpenActivity {

    public static void keyword(Context ctx, String keyword){
        Intent in = new Intent(ctx, SearchResultActivity.class);
        // Android requires NEW_TASK when startActivity is called from a context that is not an
        // Activity, such as a service or the application context.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With a null keyword no "keyword" extra is added, so the result screen sees none at all
        // rather than a null value.
        if(keyword!=null){
            in.putExtra("keyword", keyword);
        }
        ctx.startActivity(in);
    }

    /**
     * Open Advertisement Activity
     */
    public static void openAdvertisement(Context context) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        // The NEW_TASK flag is added here for the same reason, so any context can be passed in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Open Home Activity
     */
    public static void openHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
