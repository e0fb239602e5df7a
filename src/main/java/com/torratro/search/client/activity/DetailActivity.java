/*
 * Shows one search result passed in through its intent: its name, magnet link, seed, file, age and
 * size tags, and an expandable file list, alongside an ad list and a banner. The magnet label,
 * copy, share and download actions all use the same magnet URI built from the result's info hash.
 * Typed and spoken keywords both go through searchKeyword, which throttles repeats, and spoken
 * results return through onActivityResult. File rows are created only the first time the list is
 * expanded.
 */
package com.torratro.search.client.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.appodeal.ads.Appodeal;
import com.torratro.search.client.Appodeal.Glob;
import com.torratro.search.client.R;
import com.torratro.search.client.adapter.AdsAdapter;
import com.torratro.search.client.entity.SearchResultEntity;
import com.torratro.search.client.ui.LoadTorrentPopupWindow;
import com.torratro.search.client.ui.SharePoupWindow;
import com.torratro.search.client.utils.Common;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SpeechRecognitionHelper;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity{

    public TextView name;

    public TextView magenet;

    public TextView spl;

    public LinearLayout download;

    public TextView seed;

    public TextView files;

    public TextView age;

    public TextView size;

    public TextView copy;

    public TextView share;

    public TextView report;

    public ImageView expandIcon;

    public LinearLayout filesContainer;
    public ScrollView scrollView;

    /**
     * Filled from the intent extra in onCreate, and every later view setup and action reads it.
     */
    public SearchResultEntity searchResultEntity;

    public TextView searchEditText;

    public ImageView voice_imageview;

    public ImageView back;

    public RecyclerView ad_recyclerview;

    public AdsAdapter adsAdapter;

    public LoadTorrentPopupWindow loadTorrentPopup;

    public View placeholderView;
    public LinearLayout files_expand;
    public Button downloadBtn;

    public View utorrentDownloaderView;

    /**
     * Puts the result under "extra.data" as a Parcelable, which is the same key onCreate reads
     * back.
     */
    public static Intent newIntent(Context context, SearchResultEntity searchResultEntity) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("extra.data", searchResultEntity);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setup below reads this value without checking it, so the intent must carry the
        // extra, as newIntent does.
        searchResultEntity = getIntent().getParcelableExtra("extra.data");

        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        scrollView = findViewById(R.id.scrollview);
        name = findViewById(R.id.tv_name);

        ad_recyclerview = findViewById(R.id.ad_recyclerview);
        ad_recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter shows Glob.adsModelList, and magentClick also reads that list's first entry.
        adsAdapter = new AdsAdapter(getApplicationContext(), Glob.adsModelList);
        ad_recyclerview.setAdapter(adsAdapter);
        // The banner container id is registered before show, so the banner is drawn into
        // appo_bannerview.
        Appodeal.setBannerViewId(R.id.appo_bannerview);
        Appodeal.show(this, Appodeal.BANNER_VIEW);

        name.setText(searchResultEntity.getName());
        magenet = findViewById(R.id.tv_magnet);
        copy = findViewById(R.id.copy);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        voice_imageview = findViewById(R.id.voice_imageview);
        voice_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceBtn();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyClip();
            }
        });
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        share.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press opens the share popup for the whole entity, while a short tap goes
                // through the system chooser.
                SharePoupWindow.newInstance(searchResultEntity).show(getSupportFragmentManager(), "share");
                return true;
            }
        });
        report = findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });
        // Prefixes the trimmed info hash. For example, " ABC123 " becomes
        // magnet:?xt=urn:btih:ABC123. copyClip and magentClick build the same string, and share
        // sends this label's text.
        magenet.setText("magnet:?xt=urn:btih:" + searchResultEntity.getInfo_hash().trim());

        magenet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                magentClick();
            }
        });
        expandIcon = findViewById(R.id.iv_expand_files);
        files_expand = findViewById(R.id.files_expand);
        files_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandFIles();
            }
        });

        downloadBtn = findViewById(R.id.btn_download);


        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download button and a tap on the magnet text share the same handler.
                magentClick();
            }
        });

        seed = findViewById(R.id.tv_tag_seed);
        seed.setText(getString(R.string.detail_tag_seed_format, searchResultEntity.seeds));

        files = findViewById(R.id.tv_tag_files);
        files.setText(getString(R.string.detail_tag_files_format, searchResultEntity.files_num));

        String fixed = Common.formatDateString(searchResultEntity.getCreate_time());

        age = findViewById(R.id.tv_tag_age);
        age.setText(getString(R.string.detail_tag_age_format, fixed));

        String s = Common.formatSize(searchResultEntity.getLength());
        size = findViewById(R.id.tv_tag_size);
        size.setText(getString(R.string.detail_tag_size_format, s));

        // Colours only the file count inside the localised sentence. indexOf finds the first place
        // the number's text appears, so with 12 files and a format reading "12 files" the span
        // covers characters 0 to 2.
        String text = String.valueOf(searchResultEntity.files_num);
        String contentFormat = getString(R.string.detail_files_count_format, text);
        SpannableString spannableString = new SpannableString(contentFormat);
        int start = contentFormat.indexOf(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#61a6e4"));
        spannableString.setSpan(foregroundColorSpan, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spl = findViewById(R.id.tv_files_count);
        spl.setText(spannableString);

        // Stays empty until the first expansion, when expandFIles fills it.
        filesContainer = findViewById(R.id.lly_files);

        bindListeners();
    }

    /**
     * Copies the magnet URI to the clipboard as plain text and confirms with a short toast.
     */
    public void copyClip(){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText("magnet:?xt=urn:btih:" + searchResultEntity.getInfo_hash().trim());

        Toast.makeText(this, "Copy success", Toast.LENGTH_SHORT).show();
    }

    public void share(){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Sends the magnet label's current text, which onCreate set to the magnet URI.
        share.putExtra(Intent.EXTRA_TEXT, magenet.getText().toString());

        // A chooser intent has no component, so BaseActivity keeps the default animation for it.
        startActivity(Intent.createChooser(share, "Share " + getResources().getString(R.string.app_name)));
    }
    public void report(){
        startActivity(ReportActivity.report(this, searchResultEntity));
    }

    /**
     * When the list is visible it hides it and shows the right arrow. Otherwise it fills the list
     * only if it has no children yet, then shows it with the down arrow. Rows are kept after
     * collapsing, so later expansions reuse them.
     */
    public void expandFIles(){
        if (filesContainer.getVisibility() == View.VISIBLE) {
            filesContainer.setVisibility(View.GONE);
            expandIcon.setImageResource(R.mipmap.ic_arrow_right);
        } else {
            if (filesContainer.getChildCount() == 0) {
                populateFileViews();
            }
            filesContainer.setVisibility(View.VISIBLE);
            expandIcon.setImageResource(R.drawable.ic_arrow_down);
        }
    }

    /**
     * Adds one row per entry of the files array, showing its path and formatted length. When
     * files_num is larger than the array, it adds a trailer row. Example: files_num 40 with 25
     * entries leaves 15, so a centred 32dp row shows the "more" text with 15 coloured. Equal
     * counts add no trailer.
     */
    private void populateFileViews() {
        // Clearing first keeps rows from doubling if this runs on a container that is already
        // filled.
        filesContainer.removeAllViews();
        for (SearchResultEntity.files file : searchResultEntity.files) {
            // Inflating with the container but without attaching gives the row the container's
            // layout params, and the row is added explicitly below.
            View item = getLayoutInflater().inflate(R.layout.listitem_file, filesContainer, false);
            TextView name = item.findViewById(R.id.tv_name);
            name.setText(file.getPath());
            TextView length = item.findViewById(R.id.tv_length);
            length.setText(Common.formatSize(file.getLength()));
            filesContainer.addView(item);
        }
        // Show how many files are not listed
        int remaining = searchResultEntity.files_num - searchResultEntity.files.length;
        if (remaining > 0) {
            TextView item = new TextView(filesContainer.getContext());
            item.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics())
            ));
            item.setTextSize(12);
            item.setTextColor(Color.parseColor("#bcb9b0"));
            item.setGravity(Gravity.CENTER);
            String text = String.valueOf(remaining);
            String contentFormat = getString(R.string.detail_files_more_format, text);
            SpannableString spannableString = new SpannableString(contentFormat);
            int start = contentFormat.indexOf(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#61a6e4"));
            spannableString.setSpan(foregroundColorSpan, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setText(spannableString);
            filesContainer.addView(item);
        }
    }

    /**
     * Time of the last searchKeyword call in milliseconds, and 0 before the first call.
     */
    public long mLastSearchTime = 0;

    /**
     * Opens a keyword search only when more than 1000 ms have passed since the previous call. The
     * timestamp is updated on every call, including ignored ones. Example: a search at 5000, a
     * call at 5800 (ignored, timestamp now 5800), then a call at 6900 opens because 1100 > 1000.
     * Taps every 800 ms keep being ignored.
     */
    public void searchKeyword(Context context, String keyword) {
        long now = System.currentTimeMillis();
        if (now - mLastSearchTime > 1000) {
            OpenActivity.keyword(context, keyword);
        }
        mLastSearchTime = now;
    }

    private void bindListeners() {
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent for HomeActivity has a component in this package, so
                // BaseActivity applies the slide.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });

        searchEditText = findViewById(R.id.edittext);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the event without searching unless the action is SEND, SEARCH or DONE,
                // or the event is an Enter key-down. Example: IME_ACTION_GO returns here, while a
                // hardware Enter ACTION_DOWN searches even when the action id is unspecified.
                if ((actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_SEARCH
                        && actionId != EditorInfo.IME_ACTION_DONE)
                        && (event == null || KeyEvent.KEYCODE_ENTER != event.getKeyCode() || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return true;
                }

                // Empty text is passed on as a null keyword.
                searchKeyword(DetailActivity.this, (TextUtils.isEmpty(searchEditText.getText().toString())) ? null : searchEditText.getText().toString());
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard only when the input method is active and the focused view has
                // a window token.
                if (inputManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return true;
            }
        });

        utorrentDownloaderView = findViewById(R.id.utorrent_downloader);
        // Created once here and shown again on each tap of the downloader view.
        loadTorrentPopup = new LoadTorrentPopupWindow(this, utorrentDownloaderView);
        utorrentDownloaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTorrentPopup.show();
            }
        });
        // The listener is never removed, so onLayoutChanged runs on every global layout pass of
        // this view tree.
        utorrentDownloaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
    }

    public void onLayoutChanged() {
        // The cast requires the downloader view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) utorrentDownloaderView.getLayoutParams();
    }


    public void magentClick() {

        try {
            // startActivity throws when no installed app handles the magnet scheme, and that lands
            // in the catch below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("magnet:?xt=urn:btih:" + searchResultEntity.getInfo_hash().trim()));
            startActivity(intent);
        }catch (Exception e){
                AlertDialog.Builder alert = new AlertDialog.Builder(DetailActivity.this);
                alert.setMessage("No torrent client apps found,please download one to directly download the torrent on your device.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the first ad model's link, which needs Glob.adsModelList to be
                        // non-empty. FLAG_ACTIVITY_NO_HISTORY keeps the opened screen off the back
                        // stack once it is left. This intent has no component, so it gets no
                        // slide.
                        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Glob.adsModelList.get(0).getLink()));
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(newIntent);
                    }
                });
                // "No" closes the dialog and does nothing else.
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
        }
    }


    public void goBack(){
        // Goes through BaseActivity's onBackPressed, so the back slide plays.
        onBackPressed();
    }


    public void voiceBtn() {
        // The result comes back to onActivityResult below.
        SpeechRecognitionHelper.startSpeechRecognition(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Definition.speechRequestCode is the request code accepted here for speech results. Only
        // the first recognised string is searched, and an empty list does nothing.
        if (requestCode == Definition.speechRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                searchKeyword(this, matches.get(0));
            }
        }
        // Calling super lets FragmentActivity still route results that belong to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
