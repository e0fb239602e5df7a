package com.torratro.search.client.Appodeal;

import com.torratro.search.client.entity.AdsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The house ads SearchFragment fetched, shown again by DetailActivity.
 */
public class Glob {
    public static List<AdsModel> adsModelList = new ArrayList<>();
}
