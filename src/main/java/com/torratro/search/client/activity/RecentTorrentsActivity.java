/*
 * Shows a list of recent torrents that can be filtered by category tab and extended by scrolling,
 * and opens detail, search and voice-search screens from it. onCreate binds the views and starts
 * the first load, and initListeners wires the tabs, the scroll-to-load proxy and item clicks back
 * into loadResults, recordVisit and openKeyword. All loads share the single requestCall field:
 * each new load cancels the previous one, and a callback acts only if its request id matches the
 * current call. Network work runs only while HttpUrl.search_status is "false"; otherwise a toast
 * is shown instead.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratro.search.client.R;
import com.torratro.search.client.adapter.SearchResultAdapter;
import com.torratro.search.client.entity.SearchResultEntity;
import com.torratro.search.client.entity.Searchdata;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.api.SystemAPI;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.net.core.RequestCallback2;
import com.torratro.search.client.net.model.EmptyResult;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.HttpUrl;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SpeechRecognitionHelper;
import com.torratro.search.client.widget.FloatingActionButton;
import com.torratro.search.client.widget.LoadListViewProxy;
import com.torratro.search.client.widget.TabIndicator;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class RecentTorrentsActivity extends BaseActivity {

    public ListView listView;
    /**
     * Category filter passed to browseTorrents; -1 is the value used for the first load, before
     * any tab change sets one from CATEGORY_VALUES.
     */
    public int searchType = -1;
    public int page = 1;
    /**
     * Time in milliseconds of the last keyword submission, used by openKeyword to drop repeats.
     */
    public long lastSearchTime = 0;

    public EditText editText;
    public PullToRefreshListView pullToRefreshListView;
    public LoadListViewProxy loadListViewProxy;
    public TabIndicator tabIndicator;
    public FloatingActionButton floatingActionButton;

    public SearchResultAdapter searchResultAdapter;
    /**
     * Backing list shared with searchResultAdapter; positions in it are what recordVisit and the
     * detail screen index into.
     */
    public List<SearchResultEntity> searchResults = new ArrayList<>();

    /**
     * The in-flight browse request, or null when none is pending; onLoad treats non-null as
     * "already loading".
     */
    public RequestCall requestCall;

    @Override
    public void onDestroy() {
        // Cancelling here stops a late response from updating views of a destroyed activity.
        if (requestCall != null) {
            requestCall.cancel();
        }
        super.onDestroy();
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_torrents);

        ButterKnife.bind(this);
        editText = findViewById(R.id.edittext);
        floatingActionButton = findViewById(R.id.btn_toTop);
        pullToRefreshListView = findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        tabIndicator = findViewById(R.id.indicator);
        tabIndicator.setTitles(SearchResultActivity.CATEGORY_TITLES);

        loadListViewProxy = new LoadListViewProxy(listView);
        // Sets the load threshold used by the proxy to decide when onLoad fires.
        loadListViewProxy.setLoadThreshold(3);
        searchResultAdapter = new SearchResultAdapter(this, searchResults);
        pullToRefreshListView.setAdapter(searchResultAdapter);

        // The top button is first shown once the list has scrolled six rows past any header views.
        floatingActionButton.setFirstShowPosition(listView.getHeaderViewsCount() + 6);

        // Initial load: no cursor, no keyword and replace mode, using the initial searchType.
        loadResults(0, null, false);

        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done and send actions, or a hardware Enter key-down, submit the text;
                // every event is consumed because both branches return true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // An empty field is submitted as a null keyword rather than an empty string.
                    String keyword = null;
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        keyword = editText.getText().toString();
                    }
                    openKeyword(RecentTorrentsActivity.this, keyword);
                    // The keyboard is hidden only when the IME is active and a focused view with a
                    // window token exists, avoiding a null token.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
                // Tab positions index SearchResultActivity.CATEGORY_VALUES. Reselecting the current
                // type does not reload.
                int type = SearchResultActivity.CATEGORY_VALUES[position];
                if (searchType != type) {
                    searchType = type;
                    loadResults(0, null, false);
                }
            }
        });

        loadListViewProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // A request is already pending, so this load is skipped and only the footer is
                // reset.
                if (requestCall != null) {
                    loadListViewProxy.restoreFooter();
                    return;
                }
                long lastId = 0;
                boolean append = false;
                if (searchResults.size() > 0) {
                    // The cursor for the next page is the last item's id negated, e.g. a last id
                    // of 1200 gives lastId -1200; an empty list sends 0 and replaces instead of
                    // appending.
                    lastId = -searchResults.get(searchResults.size() - 1).id;
                    append = true;
                }
                loadResults(lastId, null, append);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // When an interstitial is ready it is shown and the detail screen opens only after
                // it closes; otherwise the detail screen opens at once.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(RecentTorrentsActivity.this, Appodeal.INTERSTITIAL);

                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean isPrecache) {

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

                        @Override
                        public void onInterstitialClosed() {
                            // The adapter's item id is used as the index into searchResults, not
                            // the raw list position, which also counts header rows.
                            int index = (int) parent.getAdapter().getItemId(position);
                            // Records the visit against the current domain before opening the
                            // detail screen for the same item.
                            recordVisit(HomeActivity.domainHelper.getCurrentUrl(), index);
                            startActivity(DetailActivity.newIntent(RecentTorrentsActivity.this, searchResults.get(index)));
                        }

                        @Override
                        public void onInterstitialExpired() {

                        }

                        @Override
                        public void onInterstitialShowFailed() {
                        }
                    });
                } else {
                    int index = (int) parent.getAdapter().getItemId(position);
                    recordVisit(HomeActivity.domainHelper.getCurrentUrl(), index);
                    startActivity(DetailActivity.newIntent(RecentTorrentsActivity.this, searchResults.get(index)));
                }
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
        loadListViewProxy.addOnScrollListener(new AbsListView.OnScrollListener() {

            public int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is updated only when the first visible row changes, not on every
                // pixel of scrolling.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    floatingActionButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
    }

    @OnClick(R.id.voice_imageview)
    public void startVoiceSearch() {
        SpeechRecognitionHelper.startSpeechRecognition(this);
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        onBackPressed();
    }


    /**
     * Scrolls the list back to its first row, animated or instant.
     */
    public void scrollToTop(boolean smoothScroll) {
        if (smoothScroll) {
            // Jumping to row 7 first limits the smooth scroll to at most seven rows; e.g. from row
            // 50 the list jumps to 7 and then animates to 0.
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * Fetches a page of torrents and either replaces the list (append false) or adds to its end
     * (append true). lastId is the paging cursor and keyword is passed through to browseTorrents.
     */
    public void loadResults(final long lastId, String keyword, final boolean append) {
        // Any earlier request is cancelled before requestCall is replaced. The
        // requestCode check below then also drops its late responses.
        if (requestCall != null) {
            requestCall.cancel();
        }
        if (HttpUrl.search_status.equals("false")) {

            requestCall = DataAPI.browseTorrents(keyword, lastId, page, searchType, new RequestCallback2<Searchdata>() {
                @Override
                public void onSuccess(Object data, int requestCode) {
                    Searchdata resultEntity = (Searchdata) data;
                    // The id check ignores responses from any call other than the current one;
                    // clearing requestCall afterwards lets the next onLoad proceed.
                    if (requestCall != null && requestCode == requestCall.okHttpRequest.id) {
                        requestCall = null;
                        pullToRefreshListView.onRefreshComplete();
                        loadListViewProxy.restoreFooter();
                        // An empty page still shows a toast and, in replace mode, still clears the
                        // list.
                        if (resultEntity.getResult().getItems().size() == 0) {
                            Toast.makeText(RecentTorrentsActivity.this, getString(R.string.Thereisnodatafor), Toast.LENGTH_SHORT).show();
                        }
                        if (!append) {
                            searchResults.clear();
                        }
                        searchResults.addAll(resultEntity.getResult().getItems());
                        searchResultAdapter.notifyDataSetChanged();
                        // After a replace, the list is reset to its top so the new first page is
                        // visible.
                        if (!append) {
                            listView.setSelection(0);
                        }
                    }

                }

                @Override
                public void onFailure(Call call, Exception e, int requestCode) {
                    if (requestCall != null && requestCode == requestCall.okHttpRequest.id) {
                        requestCall = null;
                        pullToRefreshListView.onRefreshComplete();
                        loadListViewProxy.restoreFooter();
                        // A JSON error is reported. Any other failure retries once with
                        // HttpUrl.primaryUrl in the keyword slot. The retry's keyword then equals
                        // primaryUrl, so its own failure is reported instead of retried.
                        if (e instanceof JSONException) {
                            Toast.makeText(RecentTorrentsActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                        } else {
                            if (!HttpUrl.primaryUrl.equals(keyword)) {
                                loadResults(lastId, HttpUrl.primaryUrl, append);
                            } else {
                                Toast.makeText(RecentTorrentsActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(RecentTorrentsActivity.this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like loadResults, but inserts the fetched items at the front of the list and never clears
     * it.
     */
    public void loadNewerResults(final long lastId, String keyword) {
        if (requestCall != null) {
            requestCall.cancel();
        }
        if (HttpUrl.search_status.equals("false")) {

            requestCall = DataAPI.browseTorrents(keyword, lastId, page, searchType, new RequestCallback2<Searchdata>() {
                @Override
                public void onSuccess(Object data, int requestCode) {
                    Searchdata resultEntity = (Searchdata) data;
                    if (requestCall != null && requestCode == requestCall.okHttpRequest.id) {
                        requestCall = null;
                        pullToRefreshListView.onRefreshComplete();
                        loadListViewProxy.restoreFooter();
                        if (resultEntity.getResult().getItems().size() == 0) {
                            Toast.makeText(RecentTorrentsActivity.this, getString(R.string.Thereisnodatafor), Toast.LENGTH_SHORT).show();
                        }
                        // Inserting at index 0 puts the new items above the existing ones, in the
                        // order the response gives them.
                        searchResults.addAll(0, resultEntity.getResult().getItems());
                        searchResultAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int requestCode) {
                    if (requestCall != null && requestCode == requestCall.okHttpRequest.id) {
                        requestCall = null;
                        pullToRefreshListView.onRefreshComplete();
                        loadListViewProxy.restoreFooter();
                        if (e instanceof JSONException) {
                            Toast.makeText(RecentTorrentsActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                        } else {
                            // Unlike loadResults, the failure toast is shown before the single
                            // retry with HttpUrl.primaryUrl, so a failed retry shows a second
                            // toast.
                            Toast.makeText(RecentTorrentsActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                            if (!HttpUrl.primaryUrl.equals(keyword)) {
                                loadNewerResults(lastId, HttpUrl.primaryUrl);
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(RecentTorrentsActivity.this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a visit statistic for the item at position with its info hash; the position must be a
     * valid index into searchResults.
     */
    public void recordVisit(final String domain, final int position) {
        if (HttpUrl.search_status.equals("false")) {
            SystemAPI.sendStatistics(domain, searchResults.get(position).getInfo_hash(), new RequestCallback<EmptyResult>() {
                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    // A failure retries once with HttpUrl.primaryUrl as the domain; the retry's
                    // domain then equals primaryUrl, so its own failure ends the chain. Success is
                    // ignored.
                    if (!HttpUrl.primaryUrl.equals(domain)) {
                        recordVisit(HttpUrl.primaryUrl, position);
                    }
                }

                @Override
                public void onSuccess(EmptyResult data) {
                }
            });
        } else {
            Toast.makeText(RecentTorrentsActivity.this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the speech request started by startVoiceSearch; only a successful
        // result is used.
        if (requestCode == Definition.speechRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                // The first recognised phrase is submitted as the keyword, through the same
                // debounce as typed searches.
                openKeyword(this, matches.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openKeyword(Context context, String keyword) {
        // Ignore repeated submissions within one second
        if (System.currentTimeMillis() - lastSearchTime > 1000) {
            OpenActivity.keyword(context, keyword);
        }
        // The timestamp is updated even when a submission is ignored, so repeats keep being
        // dropped while they arrive less than a second apart; e.g. submissions at 0, 800 and 1700
        // ms open only the first.
        lastSearchTime = System.currentTimeMillis();
    }

}
