/*
 * Parses replies whose body is not needed: for any response text, including null, it returns a new
 * EmptyResult.
 */
package com.torratro.search.client.net.core;

import com.torratro.search.client.net.model.EmptyResult;

public class EmptyResultParse implements ResultParse<EmptyResult> {

    @Override
    public EmptyResult onResult(String response) {

        return new EmptyResult();
    }

}
