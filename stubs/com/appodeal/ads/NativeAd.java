/* Stand-in for the Appodeal ad SDK's native ad (the SDK stand-in never hands one out). */
package com.appodeal.ads;

public interface NativeAd {
    String getTitle();

    String getDescription();
}
