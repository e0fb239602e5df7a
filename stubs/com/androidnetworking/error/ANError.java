/* Stand-in for the JSON request library's error: network failure, non-2xx reply or bad JSON. */
package com.androidnetworking.error;

public class ANError extends Exception {
    private static final long serialVersionUID = 1L;

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
