/*
 * Stand-in for the HTTP request library's callback. Both methods run on the main thread;
 * id is the request id given to the builder.
 */
package g.l.a.a.c;

import okhttp3.Call;

public abstract class b {
    /** Failure: network error, non-2xx reply (IOException naming the code) or cancellation. */
    public abstract void a(Call call, Exception e, int id);

    /** Success: the reply body as a String. */
    public abstract void a(Object response, int id);
}
