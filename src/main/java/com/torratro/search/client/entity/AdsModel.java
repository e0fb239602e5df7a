package com.torratro.search.client.entity;

/**
 * One house ad of the ads feed.
 */
public class AdsModel {

    public String title;
    public String description;
    public String link;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
