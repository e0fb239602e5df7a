/*
 * Drives the microphone button on the home, most-popular and recent-torrents screens. speak taps
 * it, checks that a speech-recognition intent was started for a result, and feeds back a result
 * code and a list of matches. A cancelled result must start nothing, and an OK result must search
 * the first match, as read back through HomeActivityTest.searched.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.MostPopularActivity;
import com.torratro.search.client.activity.RecentTorrentsActivity;
import com.torratro.search.client.utils.Definition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class VoiceSearchTest extends AppTestCase {

    /** Taps the mic, checks recognition was asked for, and answers with the matches. */
    private void speak(Activity activity, int resultCode, String... matches) {
        activity.findViewById(R.id.voice_imageview).performClick();
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The request code must be Definition.speechRequestCode, because the result is routed back
        // by that code.
        assertEquals(Definition.speechRequestCode, asked.requestCode);
        // A started-for-result intent is also queued as the next started activity; assertSame
        // takes it off the queue, so later checks see only what the result triggered.
        assertSame(asked.intent, shadowOf(activity).getNextStartedActivity());
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(matches)));
        // receiveResult delivers the code and data to the activity as the answer to the recognizer
        // intent it started.
        shadowOf(activity).receiveResult(asked.intent, resultCode, data);
    }

    @Test
    public void homeMicSearchesTheFirstMatchUnlessCancelled() {
        HomeActivity home = launch(HomeActivity.class);
        speak(home, Activity.RESULT_CANCELED, "ignored");
        // A cancelled result must not search, even though it carries a match.
        assertNull(shadowOf(home).getNextStartedActivity());
        speak(home, Activity.RESULT_OK, "open movie", "open moves");
        // Of several matches, only the first is searched.
        assertEquals("open movie", HomeActivityTest.searched(home));
    }

    @Test
    public void mostPopularAndRecentTorrentsSearchTheFirstMatch() {
        Activity popular = launch(MostPopularActivity.class);
        speak(popular, Activity.RESULT_OK, "gutenberg", "good berg");
        assertEquals("gutenberg", HomeActivityTest.searched(popular));
        Activity recent = launch(RecentTorrentsActivity.class);
        speak(recent, Activity.RESULT_OK, "sintel");
        assertEquals("sintel", HomeActivityTest.searched(recent));
    }
}
