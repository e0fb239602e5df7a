/*
 * Keeps the list of server base addresses and chooses the one requests go to. It persists the list
 * through SerializeObject, and the https choice and the chosen address through SharePreference.
 * The constructor restores all three, falling back to App.defaultDomainUrls and to https on first
 * run, and initializer keeps one shared instance. switchDomain moves to the next address and flips
 * the scheme after each full round. domainPref writes the current choice back so the constructor
 * can resume it on the next start.
 */
package com.torratro.search.client.net;

import android.content.Context;

import com.torratro.search.client.App;
import com.torratro.search.client.utils.SerializeObject;
import com.torratro.search.client.utils.SharePreference;

public class DomainHelper {

    /**
     * Shared instance created on the first initializer call; the constructor itself does not set
     * it.
     */
    public static DomainHelper domainHelper;

    public Context context;
    public boolean useHttps = false;
    /**
     * Kept in http form when set through setDomainUrls, so entries can be compared with
     * toHttp(currentUrl) in switchDomain.
     */
    public String[] domainUrls;
    public String currentUrl;
    /**
     * Counts switches, not the position of currentUrl; when it passes the last index it wraps to 0
     * and useHttps is flipped.
     */
    public int domainIndex = 0;

    public DomainHelper(Context context) {
        this.context = context;
        //有序域名
        this.domainUrls = App.defaultDomainUrls;
        String[] domain_urls = SerializeObject.load(context, "save.domain_urls", String[].class);
        // With no saved list, the defaults are converted to http form and saved, so later starts
        // load them from storage.
        if(domain_urls == null) {
            this.setDomainUrls(App.defaultDomainUrls);
        }else{
            this.domainUrls = domain_urls;
        }

        if(SharePreference.contains(this.context, "pref.use_https")){
            this.useHttps = SharePreference.getBoolean(this.context, "pref.use_https");
        }else{
            this.useHttps = true;
            SharePreference.putBoolean(this.context, "pref.use_https", this.useHttps);
        }

        String availableDomain = SharePreference.getString(this.context, "domainavailableurl");
        // A null stored address means none was saved yet; the first list entry is used, or an
        // empty string for an empty list.
        if(availableDomain == null) {
            availableDomain = domainUrls.length > 0 ? domainUrls[0] : "";
        }
        currentUrl = availableDomain;
        if(useHttps && !currentUrl.startsWith("https")) {
            currentUrl = toHttps(currentUrl);
        }
    }
    public static DomainHelper initializer(Context context) {
        if(domainHelper == null) {
            domainHelper = new DomainHelper(context);
        }
        return domainHelper;
    }

    /**
     * 转换成https协议
     */
    public static String toHttps(String originUrl) {
        if (!originUrl.startsWith("https")) {
            return originUrl.replaceFirst("http", "https");
        }
        return originUrl;
    }
    /**
     * 转换成http协议
     */
    public static String toHttp(String originUrl) {
        if (originUrl.startsWith("https")) {
            return originUrl.replaceFirst("https", "http");
        }
        return originUrl;
    }

    /**
     * Saves the scheme choice and current address that the constructor reads back on the next
     * start.
     */
    public void domainPref() {
        SharePreference.putBoolean(this.context, "pref.use_https", this.useHttps);
        SharePreference.putString(this.context, "domainavailableurl", this.currentUrl);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setDomainUrls(String[] domainUrls) {
        this.domainUrls = new String[domainUrls.length];
        for (int i = 0; i < this.domainUrls.length; i++) {
            this.domainUrls[i] = toHttp(domainUrls[i]);
        }
        SerializeObject.save(context, "save.domain_urls", this.domainUrls);
    }

    public int getDomainCount() {
        return domainUrls.length;
    }

    /**
     * 切换域名
     * @return  true 域名有变化，false 域名无变化
     */
    public boolean switchDomain() {
        if(domainUrls.length <= 0) {
            return false;
        }
        domainIndex++;
        if (domainIndex > (domainUrls.length - 1)) {
            domainIndex = 0;
            this.useHttps = !this.useHttps;
        }
        // -1: current url not in the list, so the first domain is used
        int urlIndex = -1;
        // Example: with the list [A, B, C] in http form and current "https" B, the match is index
        // 1 and the next address is C; from C the modulo wraps to A.
        String orginUrl = toHttp(currentUrl);
        for (int i = 0; i < domainUrls.length; i++) {
            if (orginUrl.equals(domainUrls[i])) {
                urlIndex = i;
                break;
            }
        }

        currentUrl = domainUrls[(urlIndex + 1)%domainUrls.length];
        currentUrl = this.useHttps ? toHttps(currentUrl) : toHttp(currentUrl);
        return true;
    }

}
