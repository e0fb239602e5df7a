/*
 * Stand-in for the JSON request library's second init call. It has nothing to set up here
 * and does nothing; it exists because the app calls it.
 */
package g.b.g;

public final class a {
    private a() {
    }

    public static void a() {
    }
}
