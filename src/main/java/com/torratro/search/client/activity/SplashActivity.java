/*
 * Runs the splash screen: it starts the AdMob and Appodeal SDKs, begins loading an AdMob
 * interstitial, and after 8000 ms picks a route. The AdMob interstitial is tried first, then an
 * Appodeal one, and in either case LeadActivity opens only from that ad's close callback. With no
 * ad ready it opens LeadActivity when online and shows an error dialog when offline. The handler
 * field ties the delayed task to onDestroy, which drops it.
 */
package com.torratro.search.client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.torratro.search.client.Appodeal.AppodealNativeCallbacks;
import com.torratro.search.client.Appodeal.AppodealRewardedVideoCallbacks;
import com.torratro.search.client.R;
import com.torratro.search.client.net.DomainHelper;

/**
 * Splash screen. It starts the ad SDKs and, after a fixed delay, shows a ready interstitial or
 * moves on to LeadActivity, the onboarding that first starts pass through.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String TAG = "SplashActivity";
    public Context context;
    public static final String APP_KEY = "YOUR_APPODEAL_APP_KEY";
    public InterstitialAd admobInterstitialAd;
    public static DomainHelper domainHelper;
    public Handler handler;

    /**
     * Returns true only when the active network info is non-null, available and connected; with no
     * active network the lookup gives null and the result is false, and any exception also yields
     * false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            return connected;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        // The completion callback is empty, so nothing waits for initialization; the interstitial
        // load below starts right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Loading starts here so the ad has the full splash delay to become ready; the result is
        // read only through isLoaded in the delayed task, since the loaded and failed callbacks
        // are empty.
        admobInterstitialAd = new InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen));
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            // Closing the AdMob interstitial is the only route from this screen to LeadActivity
            // when that ad was shown.
            @Override
            public void onAdClosed() {
                startActivity(new Intent(SplashActivity.this, LeadActivity.class));
                finish();
            }
        });

        Appodeal.setTesting(false);
        // Each ad type is initialized in its own call, and the native and rewarded video callbacks
        // are registered right after their types.
        Appodeal.initialize(this, APP_KEY, Appodeal.INTERSTITIAL, true);
        Appodeal.initialize(this, APP_KEY, Appodeal.BANNER_VIEW, true);
        Appodeal.initialize(this, APP_KEY, Appodeal.NATIVE, false);
        Appodeal.setNativeCallbacks(new AppodealNativeCallbacks(SplashActivity.this));
        Appodeal.initialize(this, APP_KEY, Appodeal.REWARDED_VIDEO, false);
        Appodeal.setRewardedVideoCallbacks(new AppodealRewardedVideoCallbacks(SplashActivity.this));

        // After the splash delay show an ad if one is ready, else go on to the home screen
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check is paired with isLoaded so the ad is shown only once its load has
                // finished.
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.show();
                } else if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(SplashActivity.this, Appodeal.INTERSTITIAL);

                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {


                        @Override
                        public void onInterstitialLoaded(boolean b) {

                        }

                        @Override
                        public void onInterstitialFailedToLoad() {

                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialClicked() {

                        }

                        // When the Appodeal interstitial is shown, the screen moves to
                        // LeadActivity and finishes only after it is closed.
                        @Override
                        public void onInterstitialClosed() {
                            Intent intent = new Intent(SplashActivity.this.getApplicationContext(), LeadActivity.class);
                            SplashActivity.this.startActivity(intent);
                            SplashActivity.this.finish();
                        }

                        @Override
                        public void onInterstitialShowFailed() {

                        }


                        @Override
                        public void onInterstitialExpired() {

                        }
                    });
                } else {
                    // With no ad ready, the app continues only when online. Offline, it shows a
                    // dialog whose OK button finishes the splash without opening LeadActivity.
                    if (isConnected()) {
                        Intent intent = new Intent(SplashActivity.this.getApplicationContext(), LeadActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    } else if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setTitle(getResources().getString(R.string.app_name));
                        builder.setMessage(getResources().getString(R.string.internet_error));
                        DialogInterface.OnClickListener mButtonClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                finish();
                            }
                        };
                        builder.setPositiveButton("OK", mButtonClickListener);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        }, 8000);
    }

    @Override
    public void onDestroy() {
        // A splash left before the delay ends shows no ad and opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
