/*
 * Turns a raw response string into the object handed to a request callback.
 */
package com.torratro.search.client.net.core;

public interface ResultParse<T> {

    public Object onResult(String response);

}
