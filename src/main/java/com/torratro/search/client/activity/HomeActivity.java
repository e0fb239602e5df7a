/*
 * Runs the app's main screen: a two-page pager holding a search page and a forum page, a tab bar
 * kept in step with it, and a rate item that opens a rating dialog. On creation it asks the server
 * for version data through DataAPI. Failed requests are retried through DomainHelper's other
 * domains. A successful reply updates the slogan, the domain list and the download URL, and can
 * offer an update. Accepting the update streams an APK to external storage on a background thread,
 * which reports progress to a main-thread Handler. The installer is launched only if the archive's
 * package name and signatures match the installed app. The back key exits on a second press within
 * two seconds.
 */
package com.torratro.search.client.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torratro.search.client.App;
import com.torratro.search.client.R;
import com.torratro.search.client.entity.DistanceVersionEntity;
import com.torratro.search.client.event.DomainUrlEvent;
import com.torratro.search.client.fragment.ForumFragment;
import com.torratro.search.client.fragment.SearchFragment;
import com.torratro.search.client.net.DomainHelper;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SharePreference;
import com.torratro.search.client.utils.UpdateUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab clicks reach this activity's onClick, which first passes them to BaseActivity; the two
 * listener interfaces receive the rating dialog's callbacks.
 */
public class HomeActivity extends BaseActivity implements NegativeReviewListener, ReviewListener {
    /**
     * Static and shared by every instance; onCreate creates it, and checkVersion's callbacks
     * dereference it, so no version check may run before onCreate has set it.
     */
    public static DomainHelper domainHelper;

    public ImageView forum_imgv, home_imgv, rate_img;
    public ViewPager viewPager;
    public TextView forum_txtv, textView, rate_text;
    public LinearLayout linearLayout, forum_ll, rateus_linearlayout;
    /**
     * Time in milliseconds of the last search attempt; searchKeyword uses it for a one-second
     * debounce.
     */
    public long lastSearchTime = 0;
    public String search_url;
    public Context context;
    /**
     * Counts consecutive failed version checks; checkVersion's success callback resets it to zero.
     */
    public int retryCount = 0;
    /**
     * Static, so the pending-exit window is shared by all instances; it is true for two seconds
     * after the first back press.
     */
    public static Boolean exitPending = false;
    public String room_url = "";
    public AlertDialog alertDialog;
    public ProgressBar progressBar;
    /**
     * Percentage written by the download thread after each chunk and read by progressHandler on
     * message 11.
     */
    public int downloadProgress;
    /**
     * Assigned by the download thread before it sends message 12, so installApk can rely on it
     * only after that message.
     */
    public File file;
    /**
     * Set from the version reply when the server supplies one; DownloadThread appends the app id
     * to it as a query parameter.
     */
    public String downloadUrl;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public long cacheExpiration = 43200;

    /**
     * Configures the FiveStarsDialog, then increments a "numOfAccess" counter kept in the dialog's
     * own shared preferences. For example, a stored 0 becomes 1. The dialog is shown when the
     * count check passes and the stored "disabled" flag is false.
     */
    public void RatingDialog() {
        FiveStarsDialog ratingDialog = new FiveStarsDialog(this, getPackageName());
        ratingDialog.rateText = "How was your experience with us?";
        ratingDialog.title = getResources().getString(R.string.app_name);
        ratingDialog.cancelable = true;
        ratingDialog.upperBound = 4;
        ratingDialog.negativeReviewListener = this;
        ratingDialog.reviewListener = this;
        ratingDialog.build();
        // The counter is a read-modify-write: the old value is read, one is added, and apply()
        // writes the result asynchronously.
        SharedPreferences.Editor editor = ratingDialog.sharedPrefs.edit();
        int visitCount = ratingDialog.sharedPrefs.getInt("numOfAccess", 0) + 1;
        editor.putInt("numOfAccess", visitCount);
        editor.apply();
        boolean threshold = visitCount >= 0;
        boolean isDisabled = ratingDialog.sharedPrefs.getBoolean("disabled", false);
        if (threshold && !isDisabled) {
            ratingDialog.build();
            ratingDialog.alertDialog.show();
        }
    }

    /**
     * Both rating callbacks only log the star count, each under its own tag.
     */
    @Override
    public void onReview(int stars) {
        Log.d("LLL_review", "Review " + stars);
    }

    @Override
    public void onNegativeReview(int stars) {
        Log.d("LLL_negative", "Negative review " + stars);
    }

    /**
     * Binds the views, highlights the home tab to match the pager's first page, and attaches the
     * adapter. Clicking the rate item highlights only that item and opens the rating dialog.
     */
    private void init() {
        viewPager = findViewById(R.id.viewpager);
        linearLayout = findViewById(R.id.home_linearlayout);
        forum_ll = findViewById(R.id.forum_linearlayout);
        home_imgv = findViewById(R.id.home_imageview);
        forum_imgv = findViewById(R.id.forum_imageview);
        forum_txtv = findViewById(R.id.forum_textview);
        textView = findViewById(R.id.home_textview);
        rateus_linearlayout = findViewById(R.id.rateus_linearlayout);
        rate_img = findViewById(R.id.rate_img);
        rate_text = findViewById(R.id.rate_text);

        home_imgv.setSelected(true);
        textView.setSelected(true);

        // List order fixes the page indices: 0 is search and 1 is forum. onPageSelected and
        // onClick both depend on these indices.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SearchFragment());
        fragments.add(new ForumFragment());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        // 给ViewPager绑定适配器
        viewPager.setAdapter(adapter);

        rateus_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_imgv.setSelected(false);
                textView.setSelected(false);
                forum_imgv.setSelected(false);
                forum_txtv.setSelected(false);
                // The rate highlight stays until setTabSelected runs, which clears it on the next
                // page change or tab click.
                rate_img.setSelected(true);
                rate_text.setSelected(true);
                RatingDialog();
            }
        });
    }

    /**
     * Must run after init, because it attaches listeners to viewPager and the tab layouts bound
     * there. Swiping updates the tab highlight, and tab clicks go to this activity's onClick.
     */
    private void setupListeners() {
        // 设置ViewPager滑动页面的监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 判断每个页面选中时，选中相应的按钮
                switch (i) {
                    case 0:
                        setTabSelected(true);
                        break;
                    // Case 1 falls through to default, so page 1 and any other index select the
                    // forum tab.
                    case 1:

                    default:
                        setTabSelected(false);
                        break;
                }
            }
        });

        linearLayout.setOnClickListener(this);
        forum_ll.setOnClickListener(this);
    }

    /**
     * Opens the search only if more than 1000 ms have passed since the last attempt. The timestamp
     * is updated even when the search is suppressed. For example, calls at 0, 600 and 1200 ms open
     * only the first, because each later call is measured against the one just before it.
     */
    private void searchKeyword(Context context, String keyword) {
        if (System.currentTimeMillis() - lastSearchTime > 1000)
            OpenActivity.keyword(context, keyword);
        lastSearchTime = System.currentTimeMillis();
    }

    private void checkVersionOnStart() {
        checkVersion();

    }

    /**
     * Runs DownloadThread off the UI thread; progressBar and alertDialog must already be set,
     * which showDownloadDialog does before calling this.
     */
    private void startDownload() {
        new DownloadThread().start();//启动新的线程去下载
    }

    /**
     * The first press sets the static flag, shows a toast and schedules a Timer task that clears
     * the flag after 2000 ms on the timer's thread. A press while the flag is still true finishes
     * the activity and ends the process with System.exit(0).
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(HomeActivity.this, "Press again to exit", Toast.LENGTH_SHORT).show();

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);

        } else {
            finish();
            System.exit(0);
        }

    }


    /**
     * Highlights either home or forum, never both, and always clears the rate item.
     */
    public void setTabSelected(boolean isHome) {
        home_imgv.setSelected(isHome);
        textView.setSelected(isHome);
        forum_imgv.setSelected(!isHome);
        forum_txtv.setSelected(!isHome);
        rate_img.setSelected(false);
        rate_text.setSelected(false);
    }

    /**
     * For a mandatory update the dialog cannot be cancelled and has no cancel button, so the
     * download button is its only exit. Otherwise a cancel button that does nothing is added.
     */
    public void showUpdateDialog(final boolean isFmust) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isFmust) {
            // 强制更新，不可取消
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //什么也不用做
                }
            });
        }
        builder.setMessage(getString(R.string.Foundthenewversion))
                .setPositiveButton(getString(R.string.Clicktodownloadthenewversion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //提示下载新版本
                        showDownloadDialog();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The request is asynchronous. Each failure increments retryCount and retries while retryCount
     * is below twice the domain count and switchDomain() returns true. With 3 domains the limit is
     * 6, so at most six requests are made in total. The count test comes first, so switchDomain is
     * not called once the limit is reached.
     */
    public void checkVersion() {
        DataAPI.versionCheck(null, new RequestCallback<DistanceVersionEntity>() {
            @Override
            public void onFailure(int code, String result) {
                retryCount++;
                int domainCount = domainHelper.getDomainCount();
                if (retryCount < domainCount * 2 && domainHelper.switchDomain()) {
                    checkVersion();
                }
            }

            @Override
            public void onSuccess(DistanceVersionEntity result) {

                retryCount = 0;
                domainHelper.domainPref();
                if (!TextUtils.isEmpty(result.getSlogan())) {
                    App.slogan = result.getSlogan();
                }
                // The domain list is replaced only when the reply carries a non-empty list; an
                // absent or empty list keeps the current domains.
                if (result.getVersionurl() != null && result.getVersionurl().size() != 0) {

                    String[] urls = result.getVersionurl()
                            .toArray(new String[result.getVersionurl().size()]);
                    domainHelper.setDomainUrls(urls);

                }
                if (result.getDownloadurl() != null) {

                    downloadUrl = result.getDownloadurl();

                }
                // Uses the context field assigned in onCreate.
                if (UpdateUtils.isUpdateNeeded(context, result.getVersion())) {
                    showUpdateDialog(result.isFmust());
                }
                // Posted as sticky, so EventBus subscribers that register later still receive the
                // latest DomainUrlEvent.
                EventBus.getDefault().postSticky(new DomainUrlEvent());
            }
        });


    }

    /**
     * Stores the progress bar and dialog in fields before starting the download, because the
     * handler and the thread both use them.
     */
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Downloadisinprogress));
        final LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.loadingdialog, null);
        progressBar = v.findViewById(R.id.progressbar);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.show();
        startDownload();
    }

    /**
     * 显示下载进度，下载完成后安装
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    progressBar.setProgress(downloadProgress);
                    break;
                case 12:
                    installApk();
                    break;
            }
        }
    };

    /**
     * Runs only when external storage is mounted. It writes to "download/app-release.apk" under
     * the storage root, replacing any existing file, and copies the stream in 1024-byte chunks.
     */
    public class DownloadThread extends Thread {

        @Override
        public void run() {
            try {
                //判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //获得下载目录的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/download";
                    //URL对象为监听的下载路径
                    URL url = new URL(downloadUrl + "?id=" + App.appId);
                    //创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    //获取文件大小
                    int filesize = conn.getContentLength();
                    //获取输入流
                    InputStream is = conn.getInputStream();

                    File downloadDir = new File(sdpath);
                    if (!downloadDir.exists()) {
                        // mkdir creates only the final directory level.
                        downloadDir.mkdir();
                    }


                    file = new File(sdpath, "app-release.apk");
                    if (file.exists()) {
                        file.delete();
                    }

                    //定义输出流
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = 0;
                    //缓存
                    byte buf[] = new byte[1024];
                    int total = 0;
                    //写入到文件中
                    while ((len = is.read(buf)) > 0) {
                        total = total + len;
                        // Percentage so far. For example, 524288 bytes of 2048000 gives 25.6,
                        // which is cast to 25.
                        downloadProgress = (int) (((float) total / filesize) * 100);


                        //更新进度
                        progressHandler.sendEmptyMessage(11);
                        //写入
                        fos.write(buf, 0, len);


                    }


                    //下载完成 提醒安装

                    progressHandler.sendEmptyMessage(12);
                    fos.close();
                    is.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //取消下载对话框显示
            alertDialog.dismiss();
        }
    }

    /**
     * 下载结束后安装
     */
    public void installApk() {
        if (file.exists() && hasAppSignature(file)) {
            SharePreference.putBoolean(this, Definition.firstUseFlag, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + file.toString());  //如果是 7.0及其以上py file://  换成 content://
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Returns false if the archive cannot be parsed, names a different package, or has no
     * signatures. Otherwise it compares the archive's signature array with the installed app's
     * element by element and in order. A missing installed package also yields false.
     */
    private boolean hasAppSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        context = this;
        domainHelper = DomainHelper.initializer(context);

        init();
        checkVersionOnStart();
        setupListeners();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Definition.speechRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (results.size() > 0) {
                searchKeyword(this, results.get(0));

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Page position maps directly to the index in the fragment list passed in.
     */
    public class MyFragmentAdapter extends FragmentPagerAdapter {

        // 存放要展示的Fragment
        public List<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm,
                                 List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_linearlayout:
                setTabSelected(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.forum_linearlayout:
                setTabSelected(false);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;

            default:
                break;
        }

        return false;
    }


}
