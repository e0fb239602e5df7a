/* Stand-in for the JSON request library's response type; only JSON objects are served. */
package g.b.b;

public enum h_2 {
    JSON_OBJECT
}
