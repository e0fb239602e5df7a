/* Stand-in for the JSON request library's JSON-object listener; called on the main thread. */
package g.b.f;

import org.json.JSONObject;

public interface b {
    void a(JSONObject response);

    void a(g.b.d.a error);
}
