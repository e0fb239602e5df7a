/*
 * Stand-in for the tab-strip library's tab container: a horizontal LinearLayout made with
 * the given default style attribute.
 */
package g.k.a.a.b;

import android.content.Context;
import android.widget.LinearLayout;

public class a extends LinearLayout {
    public a(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
