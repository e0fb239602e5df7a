package com.torratro.search.client.entity;

import java.util.List;

/**
 * Mirrors a reply whose torrent list sits at result.items, read as getResult().getItems().
 */
public class Searchdata {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        public List<SearchResultEntity> items;

        public List<SearchResultEntity> getItems() {
            return items;
        }
    }
}
