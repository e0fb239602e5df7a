/*
 * Stand-in for the JSON request library's request: made from its builder f_2 (url and
 * priority); the caller sets the response type (f) and the listener (y_2), then adds it
 * to the queue g.b.g.b.
 */
package g.b.b;

public class a<T> {
    public final String url;
    public final g.b.b.f_2 priority;
    public h_2 f = h_2.JSON_OBJECT;      // response type
    public g.b.f.b y_2;                  // listener

    public a(f_2<T> builder) {
        url = builder.url;
        priority = builder.a == null ? g.b.b.f_2.MEDIUM : builder.a;
    }

    /** The request's builder: the url, and the priority in a. */
    public static class f_2<T> {
        public g.b.b.f_2 a = g.b.b.f_2.MEDIUM;   // priority
        final String url;

        public f_2(String url) {
            this.url = url;
        }
    }
}
