/*
 * Holds one category's title and its filter id, both strings, through plain getter and setter
 * pairs.
 */
package com.syrovio.tree.entity;

/**
 * One course category tab (inside BaseTResp.data).
 */
public class CategoryBean {

    private String title;
    /**
     * The id stays a string, so no numeric conversion happens here.
     */
    private String filter_category_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilter_category_id() {
        return filter_category_id;
    }

    public void setFilter_category_id(String filter_category_id) {
        this.filter_category_id = filter_category_id;
    }
}
