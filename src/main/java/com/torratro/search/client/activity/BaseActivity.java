/*
 * Base screen that hides the soft keyboard when a touch starts outside the focused text field, and
 * slides this app's own screens in and out. Each startActivity and startActivityForResult variant,
 * and startActivityFromFragment, calls the framework first and then applyTransitionForIntent.
 * onBackPressed plays its own pair of slide animations.
 */
package com.torratro.search.client.activity;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.torratro.search.client.R;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing unless a subclass overrides it, and is there to satisfy View.OnClickListener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard before normal dispatch. Other actions go straight
        // to the window and fall back to onTouchEvent when no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Hide the soft keyboard when touching outside the focused EditText
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isTouchOutsideEditText returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its box. A
     * null focus or any other view type returns false. The box is the view's window position plus
     * its width and height, tested with strict comparisons, so a touch exactly on an edge counts
     * as outside. Example: an EditText at (10, 100) sized 200×50 gives left 10, right 210, top 100
     * and bottom 150, so a touch at (210, 120) is outside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyTransitionForIntent(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        applyTransitionForIntent(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyTransitionForIntent(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        applyTransitionForIntent(intent);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        applyTransitionForIntent(intent);
    }

    /**
     * overridePendingTransition must follow the start call, which is why every start override
     * calls this afterwards. Implicit intents have no component, so choosers and ACTION_VIEW
     * intents keep the default animation. Only this app's own components slide.
     */
    private void applyTransitionForIntent(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        if (getPackageName().equals(componentName.getPackageName())) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the opposite pair of slide resources to the one used when starting a screen.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
