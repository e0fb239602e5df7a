package com.torratro.search.client.entity;

import java.util.List;

/**
 * Reply of apk/apk.html. version and fmust are absent unless an update is offered.
 */
public class DistanceVersionEntity {

    public String slogan;
    public List<String> versionurl;
    public String downloadurl;
    public String version;
    public boolean fmust;

    public String getSlogan() {
        return slogan;
    }

    public List<String> getVersionurl() {
        return versionurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getVersion() {
        return version;
    }

    public boolean isFmust() {
        return fmust;
    }
}
