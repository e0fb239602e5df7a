package com.torratro.search.client.entity;

/**
 * Holds one category name with its array of keywords, read through plain getters.
 */
public class Popular {

    public String category;
    public String[] keywords;

    public String getCategory() {
        return category;
    }

    public String[] getKeywords() {
        return keywords;
    }
}
