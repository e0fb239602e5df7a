/* Stand-in for Google's mobile-ads initialisation status (ad services are not rebuilt). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
