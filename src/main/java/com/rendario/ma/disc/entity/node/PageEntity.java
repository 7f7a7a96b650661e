package com.rendario.ma.disc.entity.node;

import java.util.List;

/**
 * One page of records as the DISC API lists them.
 */
public class PageEntity<T> {
    private long totalElements;
    private List<T> content;

    public long getTotalElements() {
        return totalElements;
    }

    public List<T> getContent() {
        return content;
    }
}
