/*
 * Parses a reply body as JSON into the class given at construction, creating a fresh Gson on each
 * call. Any failure, including a null result from Gson (for example on empty input), is printed
 * and returned as null instead of thrown.
 */
package com.torratro.search.client.net.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;

public class GsonResultParse<T> implements ResultParse<T> {

    /**
     * Static and replaced on every onResult call, so every instance shares it.
     */
    public static Gson gson;
    public Class<T> classObject;
    public String result[];

    public GsonResultParse(Class<T> classObject) {
        this(classObject, new String[0]);
    }

    public GsonResultParse(Class<T> classObject, String... result) {
        this.classObject = classObject;
        this.result = result;
    }

    @Override
    public Object onResult(String response) {
        Object r = null;
        try {
            gson = new GsonBuilder().create();
            r = gson.fromJson(response, classObject);
            // A null result from Gson is turned into an exception so it takes the same catch path
            // as a parse error.
            if (r == null) {
                throw new JSONException("json parse error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                throw new JSONException(e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return r;
    }
}
