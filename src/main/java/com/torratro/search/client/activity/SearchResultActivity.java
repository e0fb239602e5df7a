/*
 * Shows paged torrent search results for a keyword and reloads them whenever the query, category
 * tab, sort order or mobile-search toggle changes. Each of those changes calls loadResults with
 * page 1 and append false. Scrolling near the end of the list calls it with the current pageNumber
 * and append true. The fields requestCall, pageNumber and resultEntityList are shared state:
 * requestCall marks the one request in flight, pageNumber is the next page to ask for, and
 * resultEntityList backs the adapter. Tapping a result may first show an Appodeal interstitial,
 * then reports the choice through selectTorrent and opens DetailActivity.
 */
package com.torratro.search.client.activity;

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
import com.google.android.gms.ads.InterstitialAd;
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
import com.torratro.search.client.net.model.SearchSort;
import com.torratro.search.client.ui.SearchSortBar;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.HttpUrl;
import com.torratro.search.client.utils.SpeechRecognitionHelper;
import com.torratro.search.client.widget.FloatingActionButton;
import com.torratro.search.client.widget.LoadListViewProxy;
import com.torratro.search.client.widget.TabIndicator;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class SearchResultActivity extends BaseActivity {
    public SearchResultAdapter searchResultAdapter;
    /**
     * Starts as a default SearchSort; onCreate sets seedSort to DESC before handing it to the sort
     * bar, and onSortChanged later replaces the whole object.
     */
    public SearchSort searchSort = new SearchSort();
    public LoadListViewProxy loadListViewProxy;
    public PullToRefreshListView refreshableView;
    public ListView listView;
    public FloatingActionButton floatingActionButton;
    public EditText editText;
    public SearchSortBar searchSortBar;
	public InterstitialAd admobInterstitialAd;

    public String keyword;
    /**
     * Set to the requested page when a load starts and incremented after a successful reply, so it
     * names the next page to fetch; e.g. page 1 loads, it becomes 2, and the next scroll load asks
     * for page 2.
     */
    public int pageNumber = 1;


    public static int CATEGORY_ALL = -1;
    public static int CATEGORY_MOVIES = 1;
    public static int CATEGORY_VIDEO = 2;
    public static int CATEGORY_TV = 3;
    public static int CATEGORY_ANIME = 4;
    public static int CATEGORY_XXX = 5;
    public static int CATEGORY_MUSIC = 6;
    public static int CATEGORY_GAMES = 7;
    public static int CATEGORY_APPS = 8;
    public static int CATEGORY_BOOKS = 9;
    public static int CATEGORY_OTHERS = 0;

    /**
     * Parallel to CATEGORY_VALUES: tab position i shows title i and searches value i, so both
     * arrays must be edited together; e.g. position 1 shows "VIDEO" and sends CATEGORY_VIDEO,
     * which is 2, because the title order differs from the numeric order.
     */
    public static final String[] CATEGORY_TITLES = {"ALL", "VIDEO", "MOVIES", "TV", "GAMES", "MUSIC", "ANIME", "APPS", "BOOKS", "XXX","OTHERS"};
    public static final int[] CATEGORY_VALUES = {CATEGORY_ALL, CATEGORY_VIDEO, CATEGORY_MOVIES, CATEGORY_TV, CATEGORY_GAMES, CATEGORY_MUSIC, CATEGORY_ANIME, CATEGORY_APPS, CATEGORY_BOOKS, CATEGORY_XXX,CATEGORY_OTHERS};
    /**
     * Non-null while a search is in flight; both callbacks set it back to null, and onLoad checks
     * it to avoid starting a second page load.
     */
    public RequestCall requestCall;
    public TabIndicator tabIndicator;
    /**
     * Starts at CATEGORY_ALL, -1, and is sent unchanged as the category of every search.
     */
    public int selectedCategory = CATEGORY_ALL;
    /**
     * Sent to the search as 1 or 0; it starts at 1, matching the state given to the sort bar in
     * onCreate.
     */
    public int mobileSearch = 1;
    public List<SearchResultEntity> resultEntityList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);

        refreshableView = findViewById(R.id.listview);
        tabIndicator = findViewById(R.id.indicator);
        refreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
        editText = findViewById(R.id.edittext);
        searchSortBar = findViewById(R.id.sort_bar);
        floatingActionButton = findViewById(R.id.btn_toTop);
        tabIndicator.setTitles(CATEGORY_TITLES);

        searchResultAdapter = new SearchResultAdapter(this,resultEntityList);

        listView = refreshableView.getRefreshableView();
        refreshableView.setAdapter(searchResultAdapter);

        loadListViewProxy = new LoadListViewProxy(listView);
        loadListViewProxy.setLoadThreshold(3);

        // Counts the list's header views, so the button's first show position lies 6 items past
        // them.
        floatingActionButton.setFirstShowPosition(listView.getHeaderViewsCount() + 6);
        searchSort.seedSort = SearchSort.Sort.DESC;
        searchSortBar.setSearchSort(searchSort);
        searchSortBar.setMobileSearch(mobileSearch == 1);
        requestCall = null;
        // An initial search runs only when the activity is started with a non-empty "keyword"
        // extra; the cursor is placed after the text.
        keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
            editText.setSelection(keyword.length());
            loadResults(1, null, false);
        }
        setUpListeners();
    }

    private void setUpListeners(){
        View logo = findViewById(R.id.iv_logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send, search and done actions, or a hardware Enter key-down, all submit; an
                // Enter key-up event is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null, so the keyboard is hidden only when a
                        // focused view with a window token exists.
                        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(SearchResultActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        keyword = editText.getText().toString();
                        loadResults(1, null, false);
                    } else {
                        Toast.makeText(SearchResultActivity.this, getString(R.string.Pleaseinputkeyword), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true for every action, so the editor's default handling never runs, even
                // for actions that do not submit.
                return true;
            }
        });

        tabIndicator.setOnTabChangeListener(new TabIndicator.OnTabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                int category = CATEGORY_VALUES[position];
                // Tapping the tab that is already selected does not reload.
                if (selectedCategory != category) {
                    selectedCategory = category;
                    loadResults(1, null, false);
                }
            }
        });

        searchSortBar.setOnSortChangedListener(new SearchSortBar.OnSortChangedListener() {
            @Override
            public void onSortChanged(SearchSort sort) {
                // The listener hands over a sort object that replaces the field; its toSortParam
                // value is read on each load.
                searchSort = sort;
                loadResults(1, null, false);
            }

            @Override
            public void onMobileSearchToggled(boolean searchMobileResults) {
                mobileSearch = searchMobileResults ? 1 : 0;
                loadResults(1, null, false);
            }
        });

        loadListViewProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // While a request is in flight, no page load starts and the footer is restored
                // instead.
                if (requestCall == null) {
                    loadResults(pageNumber, null, true);
                } else {
                    loadListViewProxy.restoreFooter();
                }
            }
        });
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // When an Appodeal interstitial is loaded it is shown and opening the result waits
                // until onInterstitialClosed; otherwise the result opens at once with the same
                // three steps.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(SearchResultActivity.this, Appodeal.INTERSTITIAL);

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
                            // The adapter's item id, cast to int, is passed to selectTorrent and
                            // used to pick the entity from resultEntityList.
                            int torrentId = (int) parent.getAdapter().getItemId(position);
                            selectTorrent(HomeActivity.domainHelper.getCurrentUrl(), torrentId);
                            startActivity(DetailActivity.newIntent(SearchResultActivity.this, resultEntityList.get(torrentId)));
                        }

                        @Override
                        public void onInterstitialShowFailed() {

                        }

                        @Override
                        public void onInterstitialExpired() {

                        }
                    });
                } else {
                    int torrentId = (int) parent.getAdapter().getItemId(position);
                    selectTorrent(HomeActivity.domainHelper.getCurrentUrl(), torrentId);
                    startActivity(DetailActivity.newIntent(SearchResultActivity.this, resultEntityList.get(torrentId)));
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
            public int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times while the same first item stays visible; the button is
                // told only when that first visible position changes.
                if (lastFirstVisible != firstVisibleItem) {
                    floatingActionButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Runs a search for page on base URL urls, null for the first try, and either replaces the
     * list or, with append true, adds to it. Any earlier request is cancelled first, so only the
     * latest request's reply is applied.
     */
    public void loadResults(int page, String urls, final boolean append) {
        pageNumber = page;
        String sort = searchSort.toSortParam();
        if (requestCall != null) {
            requestCall.cancel();
        }
        // The request is sent only when HttpUrl.search_status is the string "false"; otherwise a
        // toast is shown and nothing loads.
        if (HttpUrl.search_status.equals("false")){
            requestCall = DataAPI.textSearch(urls, keyword, page, mobileSearch, selectedCategory, sort, new RequestCallback2<Searchdata>() {

                @Override
                public void onSuccess(Object object, int id) {
                    Searchdata searchdata = (Searchdata) object;
                    // A reply is applied only when its id matches the current requestCall's
                    // request, so replies to superseded or cancelled requests are dropped.
                    if (requestCall != null && id == requestCall.okHttpRequest.id) {
                        requestCall = null;
                        refreshableView.onRefreshComplete();
                        loadListViewProxy.restoreFooter();
                        // Incremented before the empty check, so an empty page still advances the
                        // page counter.
                        pageNumber++;
                        // On a fresh search an empty reply also clears the list below, leaving it
                        // empty; on an append it adds nothing.
                        if(searchdata.getResult().getItems().size() == 0){
                            Toast.makeText(SearchResultActivity.this, getString(R.string.Thereisnodatafor), Toast.LENGTH_SHORT).show();
                        }

                        if (!append) {
                            resultEntityList.clear();
                        }
                        resultEntityList.addAll(searchdata.getResult().getItems());
                        searchResultAdapter.notifyDataSetChanged();
                        if (!append) {
                            // A new search jumps back to the top; appended pages keep the scroll
                            // position.
                            listView.setSelection(0);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Exception error, int id) {
                    if (requestCall != null && id == requestCall.okHttpRequest.id) {
                        requestCall = null;
                        refreshableView.onRefreshComplete();
                        loadListViewProxy.restoreFooter();
                        // A cancelled call ends silently once the views are reset; a JSON parse
                        // error shows a toast and is not retried.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (error instanceof JSONException) {
                            Toast.makeText(SearchResultActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Retry once against the primary URL; its own failure is reported
                        if (!HttpUrl.primaryUrl.equals(urls)) {
                            // The retry reuses pageNumber, which this call set and a failure does
                            // not advance. E.g. a first load has urls null, so it retries on
                            // primaryUrl; if that fails, urls equals primaryUrl and the toast is
                            // shown.
                            loadResults(pageNumber, HttpUrl.primaryUrl, append);
                        } else {
                            Toast.makeText(SearchResultActivity.this, getString(R.string.Failedtogetthedata), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(SearchResultActivity.this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }public void selectTorrent(final String domain, final int pos) {
        if (HttpUrl.search_status.equals("false")) {
            SystemAPI.getSelectedTorrent(domain, keyword, resultEntityList.get(pos).getInfo_hash(), pos, new RequestCallback<EmptyResult>() {

                @Override
                public void onSuccess(EmptyResult object) {
                }

                @Override
                public void onFailure(int code, String message) {
                    if (!HttpUrl.primaryUrl.equals(domain)) {
                        selectTorrent(HttpUrl.primaryUrl, pos);
                    }
                }
            });
        } else {
            Toast.makeText(SearchResultActivity.this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The recognized speech comes back through onActivityResult, which runs the search.
     */
    @OnClick(R.id.voice_imageview)
    public void startVoiceSearch() {
        SpeechRecognitionHelper.startSpeechRecognition(this);
    }

    public void scrollToTop(boolean smooth) {
        if (smooth) {
            // From far down the list it first jumps to row 7, so the animation covers at most 7
            // rows; e.g. from row 40 it jumps to 7, then scrolls smoothly to 0.
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code Definition.speechRequestCode are read. The
        // first match becomes the query, and an empty match list changes nothing.
        if (requestCode == Definition.speechRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                editText.setText(matches.get(0));
                keyword = matches.get(0);
                loadResults(1, null, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With requestCall cleared, loadResults below has no call to cancel. keyword is
        // overwritten even when the extra is missing, but a search runs only when it is non-empty.
        requestCall = null;
        keyword = intent.getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
            editText.setSelection(keyword.length());
            loadResults(1, null, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the search still in flight so it does not keep running after the activity is
        // gone.
        if (requestCall != null) {
            requestCall.cancel();
        }
        super.onDestroy();
    }

}
