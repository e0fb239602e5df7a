/* Stand-in for the Appodeal ad SDK's native-ad callbacks (never called: no ads are loaded). */
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();

    void onNativeFailedToLoad();
}
