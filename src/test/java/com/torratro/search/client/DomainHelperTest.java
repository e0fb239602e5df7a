/*
 * Checks how DomainHelper picks a base URL across helper instances. On the first run it reads
 * App.defaultDomainUrls, sets useHttps and stores both the flag and an http-only copy of the list.
 * Helpers built later load that stored list and ignore the defaults. switchDomain walks the list
 * in order; after the last entry it flips the protocol and wraps to the first, and a URL not in
 * the list starts over at the first entry. setUp clears the static DomainHelper.domainHelper so
 * that each test builds its own helpers.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;

import android.app.Application;

import com.torratro.search.client.net.DomainHelper;
import com.torratro.search.client.utils.SerializeObject;
import com.torratro.search.client.utils.SharePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainHelperTest {

    /**
     * Three http domains give a full pass with a wrap-around; after the last one the protocol flip
     * lands back on a.test.
     */
    private static final String[] HTTP = {"http://a.test/", "http://b.test/", "http://c.test/"};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The helper is held in a static field, so it is cleared here to keep one test's instance
        // out of the next.
        DomainHelper.domainHelper = null;
    }

    @Test
    public void firstRunUsesHttpsAndStoresHttpListThatLaterRunsLoad() {
        // The first entry is https and the flag comes out true, yet the stored list has every
        // scheme as http, so the scheme is kept only in the flag.
        App.defaultDomainUrls = new String[]{"https://a.test/", "http://b.test/"};
        DomainHelper first = new DomainHelper(app);
        assertTrue(first.useHttps);
        assertTrue(SharePreference.contains(app, "pref.use_https"));
        assertTrue(SharePreference.getBoolean(app, "pref.use_https"));
        assertEquals("https://a.test/", first.getCurrentUrl());
        String[] stored = {"http://a.test/", "http://b.test/"};
        assertArrayEquals(stored, first.domainUrls);
        assertArrayEquals(stored, SerializeObject.<String[]>load(app, "save.domain_urls", String[].class));

        first.setDomainUrls(new String[]{"https://x.test/", "http://y.test/"});
        App.defaultDomainUrls = new String[]{"http://other.test/"};
        DomainHelper next = new DomainHelper(app);
        assertArrayEquals(new String[]{"http://x.test/", "http://y.test/"}, next.domainUrls);
        assertTrue(next.useHttps);
        assertEquals("https://x.test/", next.getCurrentUrl());
    }

    @Test
    public void switchingMovesToNextDomainAndFlipsProtocolAfterFullPass() {
        // Setting the flag before construction makes the helper start on http instead of the first
        // run's https.
        SharePreference.putBoolean(app, "pref.use_https", false);
        App.defaultDomainUrls = HTTP;
        DomainHelper h = new DomainHelper(app);
        assertEquals("http://a.test/", h.getCurrentUrl());
        assertTrue(h.switchDomain());
        assertEquals("http://b.test/", h.getCurrentUrl());
        assertTrue(h.switchDomain());
        assertEquals("http://c.test/", h.getCurrentUrl());
        assertTrue(h.switchDomain());
        assertTrue(h.useHttps);
        assertEquals("https://a.test/", h.getCurrentUrl());
        assertTrue(h.switchDomain());
        assertEquals("https://b.test/", h.getCurrentUrl());

        // A URL that is not in the list has no index, so switching starts again at the first entry
        // and keeps the current protocol.
        h.currentUrl = "https://unknown.test/";
        assertTrue(h.switchDomain());
        assertEquals("https://a.test/", h.getCurrentUrl());

        // With an empty list switchDomain returns false and leaves the URL as it was.
        h.setDomainUrls(new String[0]);
        assertFalse(h.switchDomain());
        assertEquals("https://a.test/", h.getCurrentUrl());
    }

    @Test
    public void domainPrefKeepsCurrentUrlAndFlagForTheNextHelper() {
        App.defaultDomainUrls = HTTP;
        DomainHelper h = new DomainHelper(app);
        h.useHttps = false;
        h.currentUrl = "http://c.test/";
        DomainHelper before = new DomainHelper(app);
        assertEquals("https://a.test/", before.getCurrentUrl());
        h.domainPref();
        DomainHelper after = new DomainHelper(app);
        assertFalse(after.useHttps);
        assertEquals("http://c.test/", after.getCurrentUrl());
    }

    @Test
    public void serializeObjectRoundTripsAndHandlesMissingAndNull() {
        // The space and the empty string check that element boundaries survive the round trip.
        String[] value = {"one", "two words", ""};
        SerializeObject.save(app, "t.arr", value);
        assertArrayEquals(value, SerializeObject.<String[]>load(app, "t.arr", String[].class));
        assertNull(SerializeObject.load(app, "t.missing", String[].class));
        // Saving null writes the text "null", and load turns it back into null without failing.
        SerializeObject.save(app, "t.arr", null);
        assertEquals("null", SerializeObject.readText(app, "t.arr"));
        assertNull(SerializeObject.load(app, "t.arr", String[].class));
    }
}
