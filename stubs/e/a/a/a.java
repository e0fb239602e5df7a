/*
 * Stand-in for the rating-dialog library's dialog: title h, message i and a 5-star RatingBar.
 * "Submit" sends more than l stars to n.onReview and opens the store page of the package,
 * and l or fewer to m.onNegativeReview; "Never" stores "disabled" = true in d; "Later" closes.
 * d is the library's own preferences, where the app also counts "numOfAccess".
 */
package e.a.a;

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

public class a {
    public static final String PREFS_NAME = "rating_dialog";

    private final Context context;
    private final String packageName;
    public String i;                  // message
    public String h;                  // title
    public boolean c;                 // cancelable
    public int l;                     // highest star count that is a negative rating
    public b m;                       // told of a negative rating
    public e_2 n;                     // told of a good rating
    public final SharedPreferences d;
    public AlertDialog j;             // the dialog built by a()
    public RatingBar k;               // the dialog's rating bar

    public a(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        d = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Builds a fresh dialog into j (and its rating bar into k); it is not shown. */
    public void a() {
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1f);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        k = bar;
        j = new AlertDialog.Builder(context)
                .setTitle(h)
                .setMessage(i)
                .setView(frame)
                .setCancelable(c)
                .setPositiveButton("Submit", (dialog, which) -> submit((int) bar.getRating()))
                .setNegativeButton("Never", (dialog, which) -> d.edit().putBoolean("disabled", true).apply())
                .setNeutralButton("Later", (dialog, which) -> dialog.dismiss())
                .create();
    }

    private void submit(int stars) {
        if (stars > l) {
            if (n != null) n.onReview(stars);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app: nothing to open
            }
        } else if (m != null) {
            m.onNegativeReview(stars);
        }
    }
}
