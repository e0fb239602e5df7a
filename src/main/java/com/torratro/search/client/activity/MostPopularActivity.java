/*
 * Shows popular search keywords grouped by category, with one tab per category above a keyword
 * list. On creation it loads the categories through DataAPI.getPopular, but only when
 * HttpUrl.search_status is "false". Some failures fall back once to HttpUrl.primaryUrl. Picking a
 * tab refills one shared keyword list that backs the adapter. Tapping a keyword, submitting typed
 * text or a voice result all start a debounced search through OpenActivity.keyword.
 */
package com.torratro.search.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torratro.search.client.R;
import com.torratro.search.client.adapter.PopularKeywordAdapter;
import com.torratro.search.client.entity.Popular;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.HttpUrl;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SpeechRecognitionHelper;
import com.torratro.search.client.widget.TabIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MostPopularActivity extends BaseActivity {

    /**
     * Passed as the page of every popular request and not changed here.
     */
    public int currentPage = 1;
    public EditText editText;
    public TabIndicator tabIndicator;
    /**
     * Indexed by tab position; showPopulars replaces it, and a failed load with an error code
     * other than -1000 empties it.
     */
    public Popular[] populars;
    public ListView listView;
    public PopularKeywordAdapter popularKeywordAdapter;
    public long lastSearchTime = 0;
    /**
     * Handed to the adapter. It is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    public List<String> keywords = new ArrayList<>();
    public ImageView voice;

    /**
     * Sets up the logo, which opens HomeActivity, keyboard submission, tab switching and keyword
     * taps.
     */
    private void initListeners() {

        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Search and Done actions, or an Enter key-down, submit the query; empty
                // text searches with a null keyword. Both branches return true, so every editor
                // action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
                                .getAction())) { // 按下enter
                    if (!(TextUtils.isEmpty(editText.getText().toString()))) {
                        searchKeyword(MostPopularActivity.this, editText.getText().toString());
                    } else {
                        searchKeyword(MostPopularActivity.this, null);
                    }
                    // Hides the keyboard only when the input method is active and the focused view
                    // has a window token.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive() && getCurrentFocus() != null) {
                        if (getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return true;
            }
        });

        tabIndicator.setOnTabChangeListener(new TabIndicator.OnTabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                // Replaces the shown keywords with those of the category at the new tab position.
                keywords.clear();
                keywords.addAll(Arrays.asList(populars[position].getKeywords()));
                popularKeywordAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index into keywords comes from the adapter's getItemId for the tapped row,
                // not from the position directly.
                String item = keywords.get((int) parent.getAdapter().getItemId(position));
                searchKeyword(MostPopularActivity.this, item);
            }
        });
    }

    /**
     * Same one-second debounce as in HomeActivity: the timestamp is updated on every call, so
     * rapid repeats keep being suppressed.
     */
    public void searchKeyword(Context context, String keyword) {
        if (System.currentTimeMillis() - lastSearchTime > 1000)
            OpenActivity.keyword(context, keyword);
        lastSearchTime = System.currentTimeMillis();
    }

    /**
     * Failure code -1000 only shows a toast and keeps the current data. Any other code clears the
     * tabs and keywords and retries with primaryUrl, unless the failed URL already was primaryUrl.
     * The first call passes null, which never equals primaryUrl, so one failure leads to exactly
     * one retry and a second failure stops.
     */
    public void loadPopulars(final String url) {
        if (HttpUrl.search_status.equals("false")) {
            DataAPI.getPopular(url, currentPage, new RequestCallback<Popular[]>() {
                @Override
                public void onFailure(int code, String result) {

                    if (code == -1000) {
                        Toast.makeText(MostPopularActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                    } else {
                        populars = new Popular[]{};
                        keywords.clear();
                        popularKeywordAdapter.notifyDataSetChanged();
                        Toast.makeText(MostPopularActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                        if (!(HttpUrl.primaryUrl.equals(url))) {
                            loadPopulars(HttpUrl.primaryUrl);
                        }
                    }
                }

                @Override
                public void onSuccess(Popular[] result) {
                    // A null result is treated as an empty one.
                    if (result != null) {
                        showPopulars(result);
                    } else {
                        showPopulars(new Popular[]{});
                    }
                }
            });
        } else {

            Toast.makeText(this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty array supplies one tab title per category, selects tab 0 and shows its keywords.
     * An empty array hides the tabs and clears the list.
     */
    public void showPopulars(Popular[] populars) {
        this.populars = populars;
        if (populars.length > 0) {
            tabIndicator.setVisibility(View.VISIBLE);
            String[] titles = new String[populars.length];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = populars[i].getCategory();
            }
            tabIndicator.setTitles(titles);
            tabIndicator.setCurrentItem(0);
            keywords.clear();
            keywords.addAll(Arrays.asList(populars[0].getKeywords()));
        } else {
            tabIndicator.setVisibility(View.GONE);
            keywords.clear();
        }
        popularKeywordAdapter.notifyDataSetChanged();
    }

    /**
     * Bound by ButterKnife.bind in onCreate.
     */
    @OnClick(R.id.back)
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most_popular);
        ButterKnife.bind(this);
        voice = findViewById(R.id.voice_imageview);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceReco();
            }
        });

        editText = findViewById(R.id.edittext);
        tabIndicator = findViewById(R.id.indicator);
        popularKeywordAdapter = new PopularKeywordAdapter(keywords);
        listView = findViewById(R.id.listview);
        listView.setAdapter(popularKeywordAdapter);
        showPopulars(new Popular[]{});
        loadPopulars(null);
        initListeners();

    }

    /**
     * SpeechRecognitionHelper starts recognition; results are handled in onActivityResult under
     * Definition.speechRequestCode.
     */
    public void voiceReco() {
        SpeechRecognitionHelper.startSpeechRecognition(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Definition.speechRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                searchKeyword(this, matches.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
