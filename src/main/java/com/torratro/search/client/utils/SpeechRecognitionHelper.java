package com.torratro.search.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Starts speech recognition; the activity reads the matches in onActivityResult under request code
 * Definition.speechRequestCode.
 */
public class SpeechRecognitionHelper {

    public static void startSpeechRecognition(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        activity.startActivityForResult(intent, Definition.speechRequestCode);
    }
}
