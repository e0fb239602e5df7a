/* Stand-in for the JSON request library's error: network failure, non-2xx reply or bad JSON. */
package g.b.d;

public class a extends Exception {
    private static final long serialVersionUID = 1L;

    public a(String message, Throwable cause) {
        super(message, cause);
    }
}
