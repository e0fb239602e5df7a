package com.torratro.search.client.entity;

import java.util.List;

/**
 * Mirrors a reply whose result field is a plain list of strings.
 */
public class StringListEntity {

    public List<String> result;

    public List<String> getResult() {
        return result;
    }
}
