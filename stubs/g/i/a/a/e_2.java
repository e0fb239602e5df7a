/*
 * Stand-in for the pull-to-refresh library's base view: a vertical LinearLayout holding the
 * refreshable view T (made by the subclass) so that it fills it. There is no pull gesture,
 * so no refresh ever starts: mode and listener change nothing and the view just shows T.
 */
package g.i.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class e_2<T extends View> extends LinearLayout {

    /** Which pulls would start a refresh. */
    public enum d_2 { DISABLED }

    /** Told when a refresh starts. */
    public interface g_2<V extends View> {
        void onRefresh(e_2<V> refreshView);
    }

    private final T refreshable;

    public e_2(Context context) {
        this(context, null);
    }

    public e_2(Context context, AttributeSet attrs) {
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

    public void setMode(d_2 mode) {
    }

    public void setOnRefreshListener(g_2<T> listener) {
    }

    /** Ends a refresh (onRefreshComplete); as none ever starts, there is nothing to undo. */
    public void l() {
    }
}
