/* Stand-in for Google's mobile-ads request (ad services are not rebuilt; it carries nothing). */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
