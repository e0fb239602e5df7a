/*
 * At process start, copies the domain list, primary URL and search status from resources into
 * statics that later request code reads, then stores what Installationmessage.message returns for
 * this application as appId.
 */
package com.torratro.search.client;

import android.app.Application;

import com.torratro.search.client.utils.HttpUrl;
import com.torratro.search.client.utils.Installationmessage;

/**
 * Sets the values every request reads from the app's settings (res/values/settings.xml).
 */
public class App extends Application {

    public static String slogan;
    public static String appId;
    public static String[] defaultDomainUrls;

    @Override
    public void onCreate() {
        super.onCreate();
        defaultDomainUrls = getResources().getStringArray(R.array.default_domain_urls);
        HttpUrl.primaryUrl = getString(R.string.primary_url);
        HttpUrl.search_status = getString(R.string.search_status);
        appId = Installationmessage.message(this);
    }
}
