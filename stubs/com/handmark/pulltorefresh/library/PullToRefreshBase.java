/*
 * Stand-in for the pull-to-refresh library's base view: a vertical LinearLayout holding the
 * refreshable view T (made by the subclass) so that it fills it. There is no pull gesture,
 * so no refresh ever starts: mode and listener change nothing and the view just shows T.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls would start a refresh. */
    public enum Mode { DISABLED }

    /** Told when a refresh starts. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshable;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshable = createRefreshableView(context, attrs);
        addView(refreshable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that is shown and refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshable;
    }

    public void setMode(Mode mode) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
    }

    /** Ends a refresh; as none ever starts, there is nothing to undo. */
    public void onRefreshComplete() {
    }
}
