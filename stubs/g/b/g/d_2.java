/*
 * Stand-in for the JSON request library's initialiser: a(Context) keeps the application
 * context (nothing else is needed to run requests).
 */
package g.b.g;

import android.content.Context;

public final class d_2 {
    static Context context;

    private d_2() {
    }

    public static void a(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }
}
