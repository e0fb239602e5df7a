/*
 * Keeps the native ads added so far and, on rebuild, redraws them as rows at the end of a shared
 * layout, leaving the children before startIndex in place. Call rebuild after addNativeAd, because
 * adding alone shows nothing.
 */
package com.torratro.search.client.Appodeal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.torratro.search.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one row per native ad into a layout, from child index startIndex on, replacing the rows of
 * the last rebuild.
 */
public class NativeListAdapter2 {

    public LinearLayout layout;
    public int startIndex;
    public List<NativeAd> nativeAds = new ArrayList<>();

    public NativeListAdapter2(LinearLayout layout, int startIndex) {
        this.layout = layout;
        this.startIndex = startIndex;
    }

    public void addNativeAd(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    public void rebuild() {
        // Every child from startIndex on is treated as an old ad row; with startIndex or fewer
        // children there is nothing to clear.
        if (layout.getChildCount() > startIndex) {
            layout.removeViews(startIndex, layout.getChildCount() - startIndex);
        }
        for (NativeAd nativeAd : nativeAds) {
            // Inflated with attachToRoot false so the layout's params apply, then attached exactly
            // once by addView.
            View row = LayoutInflater.from(layout.getContext()).inflate(R.layout.listitem_ad, layout, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(nativeAd.getTitle());
            ((TextView) row.findViewById(R.id.tv_desc)).setText(nativeAd.getDescription());
            layout.addView(row);
        }
    }
}
