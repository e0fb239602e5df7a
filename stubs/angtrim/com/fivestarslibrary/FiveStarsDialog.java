/*
 * Stand-in for the rating-dialog library's dialog: a title, a message and a 5-star RatingBar.
 * "Submit" sends more than upperBound stars to reviewListener and opens the store page of the
 * package, and upperBound or fewer to negativeReviewListener; "Never" stores "disabled" = true in
 * sharedPrefs; "Later" closes. sharedPrefs is the library's own preferences, where the app also
 * counts "numOfAccess".
 */
package angtrim.com.fivestarslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class FiveStarsDialog {
    public static final String PREFS_NAME = "rating_dialog";

    private final Context context;
    private final String packageName;
    public String rateText;
    public String title;
    public boolean cancelable;
    public int upperBound;            // highest star count that is a negative rating
    public NegativeReviewListener negativeReviewListener;
    public ReviewListener reviewListener;
    public final SharedPreferences sharedPrefs;
    public AlertDialog alertDialog;   // the dialog built by build()
    public RatingBar ratingBar;

    public FiveStarsDialog(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Builds a fresh dialog into alertDialog and ratingBar; it is not shown. */
    public void build() {
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1f);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ratingBar = bar;
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(frame)
                .setCancelable(cancelable)
                .setPositiveButton("Submit", (dialog, which) -> submit((int) bar.getRating()))
                .setNegativeButton("Never", (dialog, which) -> sharedPrefs.edit().putBoolean("disabled", true).apply())
                .setNeutralButton("Later", (dialog, which) -> dialog.dismiss())
                .create();
    }

    private void submit(int stars) {
        if (stars > upperBound) {
            if (reviewListener != null) reviewListener.onReview(stars);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app: nothing to open
            }
        } else if (negativeReviewListener != null) {
            negativeReviewListener.onNegativeReview(stars);
        }
    }
}
