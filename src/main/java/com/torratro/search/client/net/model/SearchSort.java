/*
 * Holds one sort direction each for seed, size and age, and turns them into a single signed sort
 * parameter string.
 */
package com.torratro.search.client.net.model;

public class SearchSort {

    public enum Sort {
        NONE, DESC, ASC
    }

    public Sort seedSort;

    public Sort sizeSort;

    public Sort ageSort;

    /**
     * 返回排序字段，null表示不排序
     */
    public String toSortParam() {
        // Fields are checked in a fixed order (seed, then size, then age), so only the first field
        // that is DESC or ASC counts. For example, seedSort NONE with sizeSort DESC and ageSort
        // ASC gives "-2".
        if (Sort.DESC.equals(seedSort)) {
            return "-1";
        }

        if (Sort.ASC.equals(seedSort)) {
            return "1";
        }

        if (Sort.DESC.equals(sizeSort)) {
            return "-2";
        }

        if (Sort.ASC.equals(sizeSort)) {
            return "2";
        }

        if (Sort.DESC.equals(ageSort)) {
            return "-3";
        }

        if (Sort.ASC.equals(ageSort)) {
            return "3";
        }

        // Reached when every field is NONE or null.
        return null;
    }

}
