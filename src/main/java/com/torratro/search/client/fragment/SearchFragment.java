/*
 * Drives the search home screen: a text field and a voice button that open a keyword search,
 * buttons to two list screens, a list of up to six trending terms, a remote ad feed and an
 * Appodeal native ad block. onCreateView inflates the view, init binds views and starts loading,
 * and setListeners then wires them. Between onResume and onPause the fragment subscribes to the
 * sticky DomainUrlEvent, and each event refreshes the slogan from App.slogan and reloads the
 * trending terms. The native ad block is rebuilt on every resume and by a repeating Handler
 * runnable that onDestroyView cancels.
 */
package com.torratro.search.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANImageLoader;
import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.InternalNetworking;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.torratro.search.client.App;
import com.torratro.search.client.Appodeal.Glob;
import com.torratro.search.client.Appodeal.NativeListAdapter2;
import com.torratro.search.client.R;
import com.torratro.search.client.activity.MostPopularActivity;
import com.torratro.search.client.activity.RecentTorrentsActivity;
import com.torratro.search.client.adapter.AdsAdapter;
import com.torratro.search.client.adapter.HomeHotAdapter;
import com.torratro.search.client.entity.AdsModel;
import com.torratro.search.client.entity.StringListEntity;
import com.torratro.search.client.event.DomainUrlEvent;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.utils.HttpUrl;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SpeechRecognitionHelper;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends BaseFragment {

    public AppCompatActivity activity;
    public long lastSearchTime = 0L;
    public ImageView voice_iv;
    public EditText editText;
    public Button recent_torrents, most_popular;
    public TextView tv_hot;
    public ListView lv_hot;
    /**
     * This is the backing list of homeHotAdapter. trendingPage changes it in place, and the
     * adapter shows the changes after notifyDataSetChanged.
     */
    public ArrayList<String> arrayList = new ArrayList<>();
    public HomeHotAdapter homeHotAdapter;
    public View view;

    public RecyclerView ad_recyclerview;
    public AdsAdapter adsAdapter;
    public TextView slogan;
    public ImageView slogan_iv;

    //Appodeal setup
    public List<NativeAd> nativeAds = new ArrayList<>();
    public Handler handler = new Handler();
    public LinearLayout lin_native_ads;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_fragment, null);
        init();
        setListeners();
        return view;
    }


    @Override
    public void onPause() {
        // Pairs with registerSticky in onResume, so events reach onEvent only while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the ad runnable that init() started for this view; the next view starts its own.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * EventBus delivers DomainUrlEvent here by the onEvent naming convention. Removing the sticky
     * copy keeps the next registerSticky from delivering the same event again, so each posted
     * event triggers one refresh.
     */
    public void onEvent(DomainUrlEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (!TextUtils.isEmpty(App.slogan)) {
            slogan.setText(App.slogan);
            slogan_iv.setVisibility(View.VISIBLE);
        } else {
            slogan.setText("");
            slogan_iv.setVisibility(View.INVISIBLE);
        }

        // Starts with a null url; if that request fails with a code other than -1000, trendingPage
        // retries once with HttpUrl.primaryUrl, since primaryUrl.equals(null) is false.
        trendingPage(null);
    }

    private void init() {

        // Sets up the networking client, request queue and image loader before AdsDetail below
        // adds its request to ANRequestQueue.
        InternalNetworking.setClientWithCache(getActivity().getApplicationContext());
        ANRequestQueue.getInstance();
        ANImageLoader.initialize();

        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        AdsDetail();

        tv_hot = view.findViewById(R.id.tv_hot);
        lv_hot = view.findViewById(R.id.lv_hot);
        voice_iv = view.findViewById(R.id.voice_imageview);
        editText = view.findViewById(R.id.edittext);
        homeHotAdapter = new HomeHotAdapter(arrayList);
        lv_hot.setAdapter(homeHotAdapter);
        recent_torrents = view.findViewById(R.id.btn_recent_torrents);
        most_popular = view.findViewById(R.id.btn_most_popular);

        lin_native_ads = view.findViewById(R.id.lin_native_ads);
        slogan = view.findViewById(R.id.slogan);
        slogan_iv = view.findViewById(R.id.slogan_iv);

        // The runnable re-posts itself every 2 * 1000 = 2000 ms, so the native ad block is rebuilt
        // again and again on the main thread until the view is destroyed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Get Native ad from Appodeal
                nativeAds = Appodeal.getNativeAds(1);

                // Each tick builds a fresh adapter, binds it to lin_native_ads and stores it as
                // the layout's tag, replacing the previous one; if no ad is returned, the loop
                // adds nothing before rebuild.
                NativeListAdapter2 nativeAdapter = new NativeListAdapter2(lin_native_ads, 0);

                // Insert Native ads into adapter
                for (NativeAd nativeAd : nativeAds) {
                    nativeAdapter.addNativeAd(nativeAd);
                }

                // Refresh your adapter

                lin_native_ads.setTag(nativeAdapter);

                nativeAdapter.rebuild();

                handler.postDelayed(this, 2 * 1000);

            }
        });
    }

    /**
     * Fetches the ad feed at R.string.ads_feed_url as a JSON object with high priority. On
     * response, the shared Glob.adsModelList is emptied and then holds exactly one parsed
     * AdsModel, and a new AdsAdapter over it is set on ad_recyclerview. onError does nothing, so a
     * failed fetch leaves the RecyclerView without an adapter.
     */
    public void AdsDetail() {

        ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder<>(getString(R.string.ads_feed_url));
        builder.priority = Priority.HIGH;
        ANRequest request = new ANRequest<>(builder);

        JSONObjectRequestListener listener = new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) {

                if (!Glob.adsModelList.isEmpty()) {
                    Glob.adsModelList.clear();
                }

                Gson parser = new Gson();
                AdsModel adsModel = parser.fromJson(response.toString(), AdsModel.class);
                Glob.adsModelList.add(adsModel);

                adsAdapter = new AdsAdapter(getContext(), Glob.adsModelList);
                ad_recyclerview.setAdapter(adsAdapter);
            }

            public void onError(ANError error) {
            }
        };

        // The JSON_OBJECT response type matches the JSONObjectRequestListener, which receives the
        // parsed body in onResponse.
        request.responseType = ResponseType.JSON_OBJECT;
        request.jsonObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(request);
    }

    private void setListeners() {
        voice_iv.setOnClickListener(this);
        // This list-level listener does nothing; row taps are handled through homeHotAdapter's own
        // listener below.
        lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        homeHotAdapter.setOnItemClickedListener(new HomeHotAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // Opens a search for the tapped trending term, subject to the one-second debounce
                // in openSearch.
                openSearch(getContext(), arrayList.get(position));

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search on the IME send/search/done action or on the enter key
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                        && (event.getAction() == KeyEvent.ACTION_DOWN)))) {
                    // Hides the soft keyboard only when the IME is active and a focused view has a
                    // window token, so no null token is passed.
                    InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im.isActive() && getActivity().getCurrentFocus() != null) {
                        if (getActivity().getCurrentFocus().getWindowToken() != null) {
                            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                    // An empty field passes null as the keyword rather than an empty string.
                    openSearch(getContext(), TextUtils.isEmpty(editText.getText().toString()) ? null : editText.getText().toString());
                    return true;
                }

                // Every editor action is reported as handled, including those that start no
                // search.
                return true;
            }
        });
        recent_torrents.setOnClickListener(this);
        most_popular.setOnClickListener(this);
    }

    public void openSearch(Context context, String key) {

        // This debounces at 1000 ms. The timestamp updates even when a call is dropped, so calls
        // at 0, 600 and 1500 ms open only the first; the later ones each fall within 1000 ms of
        // the call before. The initial lastSearchTime of 0 lets the first call through.
        if ((System.currentTimeMillis() - this.lastSearchTime) > 1000) {
            OpenActivity.keyword(context, key);
        }
        this.lastSearchTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only voice_iv and the two list buttons are registered with this listener; any other id
        // falls to default.
        switch (v.getId()) {
            case R.id.voice_imageview:
                SpeechRecognitionHelper.startSpeechRecognition(getActivity());
                break;
            case R.id.btn_recent_torrents:
                startActivity(new Intent(getContext(), RecentTorrentsActivity.class));

                break;

            case R.id.btn_most_popular:
                startActivity(new Intent(getContext(), MostPopularActivity.class));

                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs one pass of the init runnable's work right away, so the native ad block is
        // refreshed on every resume instead of waiting for the next two-second tick.
        nativeAds = Appodeal.getNativeAds(1);

        NativeListAdapter2 nativeAdapter = new NativeListAdapter2(lin_native_ads, 0);

        // Insert Native ads into adapter
        for (NativeAd nativeAd : nativeAds) {
            nativeAdapter.addNativeAd(nativeAd);
        }

        // Refresh your adapter
        lin_native_ads.setTag(nativeAdapter);

        nativeAdapter.rebuild();


        // registerSticky also delivers the latest sticky DomainUrlEvent posted before this call,
        // so an event posted while the screen was away still reaches onEvent.
        EventBus.getDefault().registerSticky(this);
    }


    public void trendingPage(final String url) {

        // Loads only while HttpUrl.search_status is the string "false"; otherwise a toast shows
        // and nothing is requested.
        if (HttpUrl.search_status.equals("false")) {

            DataAPI.search(url, new RequestCallback<StringListEntity>() {
                @Override
                public void onFailure(int code, String message) {
                    // A failure with code -1000 is not retried. Any other failure for a url other
                    // than primaryUrl, including null, is retried once against primaryUrl; if that
                    // fails too, url equals primaryUrl and the recursion ends.
                    if (code != -1000)
                        if (!HttpUrl.primaryUrl.equals(url)) {
                            trendingPage(HttpUrl.primaryUrl);
                        }
                }

                @Override
                public void onSuccess(StringListEntity stringListEntity) {
                    // An empty result keeps the previous terms. Otherwise the list is replaced by
                    // at most six terms: a result of 4 keeps all 4, and a result of 10 keeps the
                    // first 6.
                    if (stringListEntity.getResult().size() != 0) {
                        arrayList.clear();
                        if (stringListEntity.getResult().size() <= 6) {
                            arrayList.addAll(stringListEntity.getResult());
                        } else {
                            for (int i = 0; i < 6; i++) {
                                arrayList.add(stringListEntity.getResult().get(i));
                            }
                        }
                        homeHotAdapter.notifyDataSetChanged();
                    }

                    // The heading is shown only while at least one term is listed, whether it came
                    // from this response or an earlier one.
                    if (arrayList.isEmpty()) {
                        tv_hot.setVisibility(View.INVISIBLE);
                    } else {
                        tv_hot.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

}
