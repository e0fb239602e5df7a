/*
 * Stand-in for the JSON request library's initialiser: setClientWithCache(Context) keeps the
 * application context (nothing else is needed to run requests).
 */
package com.androidnetworking.internal;

import android.content.Context;

public final class InternalNetworking {
    static Context context;

    private InternalNetworking() {
    }

    public static void setClientWithCache(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }
}
