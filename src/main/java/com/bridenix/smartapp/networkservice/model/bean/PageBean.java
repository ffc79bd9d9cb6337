/*
 * One page of items of type T together with a page size; both are plain fields, and items stays
 * null until it is set.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import java.util.List;

public class PageBean<T> {
    private List<T> items;
    private int pageSize;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
