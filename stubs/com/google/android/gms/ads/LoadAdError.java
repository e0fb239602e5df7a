/* Stand-in for Google's mobile-ads load error (ad services are not rebuilt; none is made). */
package com.google.android.gms.ads;

public class LoadAdError {
}
