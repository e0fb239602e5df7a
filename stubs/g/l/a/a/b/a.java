/*
 * Stand-in for the HTTP request library's GET builder: the caller sets the url (a),
 * the request id (e) and a header map (d), adds single headers with a(name, value),
 * and a() makes the call. Added headers are kept apart from d and merged at build time.
 */
package g.l.a.a.b;

import g.l.a.a.e.d_2;

import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    public String a;                 // url
    public int e;                    // request id, handed back with each reply
    public Map<String, String> d;    // headers (may be null)
    private final Map<String, String> added = new LinkedHashMap<>();

    /** Adds one header; entries of d win over these when both name the same header. */
    public a a(String name, String value) {
        added.put(name, value);
        return this;
    }

    /** Builds the GET request and returns its call (not sent yet). */
    public d_2 a() {
        Map<String, String> headers = new LinkedHashMap<>(added);
        if (d != null) headers.putAll(d);
        return new g.l.a.a.e.b(a, null, headers, null, e).a();
    }
}
