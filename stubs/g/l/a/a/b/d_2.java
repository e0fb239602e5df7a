/*
 * Stand-in for the HTTP request library's POST-a-string builder: a plain holder of what
 * the caller passes on to g.l.a.a.e.c_2 (url, tag, headers, params, body, media type, id).
 */
package g.l.a.a.b;

import okhttp3.MediaType;

import java.util.LinkedHashMap;
import java.util.Map;

public class d_2 {
    public String a;                 // url
    public Object b;                 // tag
    public Map<String, String> c;    // params (sent in the query string)
    public Map<String, String> d;    // headers
    public int e;                    // request id
    public String f;                 // body
    public MediaType g;              // body type; null means text/plain;charset=utf-8

    /** Adds one header to d (created if null). */
    public d_2 a(String name, String value) {
        if (d == null) d = new LinkedHashMap<>();
        d.put(name, value);
        return this;
    }
}
