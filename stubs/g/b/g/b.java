/*
 * Stand-in for the JSON request library's request queue: a(request) GETs the request's url
 * through OkHttp (asynchronously), parses the body into a JSONObject and gives it, or the
 * error (network failure, non-2xx reply, bad JSON), to the request's listener on the main
 * thread. Priorities are kept on the request but requests simply run as they come.
 */
package g.b.g;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class b {
    private static b instance;
    private final OkHttpClient client = new OkHttpClient();

    private b() {
    }

    /** The single queue. */
    public static synchronized b a() {
        if (instance == null) instance = new b();
        return instance;
    }

    /** Adds the request and runs it. A bad url is reported to the listener as an error. */
    public void a(final g.b.b.a<?> request) {
        Request r;
        try {
            r = new Request.Builder().url(request.url).build();
        } catch (RuntimeException e) {
            deliver(request, null, new g.b.d.a("bad url: " + request.url, e));
            return;
        }
        client.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, new g.b.d.a("network failure", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(request, null, new g.b.d.a("response code " + response.code(), null));
                        return;
                    }
                    deliver(request, new JSONObject(body == null ? "" : body.string()), null);
                } catch (IOException | JSONException e) {
                    deliver(request, null, new g.b.d.a(e.getMessage(), e));
                }
            }
        });
    }

    private static void deliver(final g.b.b.a<?> request, final JSONObject json, final g.b.d.a error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            g.b.f.b listener = request.y_2;
            if (listener == null) return;
            if (error != null) listener.a(error);
            else listener.a(json);
        });
    }
}
