/*
 * Stand-in for the HTTP request library's call: a(callback) sends the request through one
 * shared OkHttpClient and reports on the main thread; a() cancels. a_4 is the request,
 * whose field d is the id the app matches against each reply.
 */
package g.l.a.a.e;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class d_2 {
    static final OkHttpClient CLIENT = new OkHttpClient();
    public final b a_4;
    private final Call call;

    d_2(b request) {
        a_4 = request;
        call = CLIENT.newCall(request.request());
    }

    /** Sends the request; the callback (may be null) hears back on the main thread. */
    public void a(final g.l.a.a.c.b callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callback, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    post(() -> {
                        // A call cancelled after its reply came in still reports a cancellation.
                        if (call.isCanceled()) callback.a(call, new IOException("Canceled"), a_4.d);
                        else callback.a(text, a_4.d);
                    }, callback);
                } catch (IOException e) {
                    fail(callback, e);
                }
            }
        });
    }

    /** Cancels the call; its callback then gets a failure with call.isCanceled() true. */
    public void a() {
        call.cancel();
    }

    private void fail(g.l.a.a.c.b callback, Exception e) {
        post(() -> callback.a(call, e, a_4.d), callback);
    }

    private static void post(Runnable r, g.l.a.a.c.b callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(r);
    }
}
