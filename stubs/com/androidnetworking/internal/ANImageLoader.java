/*
 * Stand-in for the JSON request library's image loader, whose initialize() is the library's
 * second init call. It has nothing to set up here and does nothing; it exists because the app
 * calls it.
 */
package com.androidnetworking.internal;

public final class ANImageLoader {
    private ANImageLoader() {
    }

    public static void initialize() {
    }
}
