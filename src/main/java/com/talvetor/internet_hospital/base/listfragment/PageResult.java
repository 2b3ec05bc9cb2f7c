/*
 * Holder for one page of a paged result: the page's items plus the page number, page size and
 * totals. Whoever builds it sets these values, and nothing here checks that they agree with each
 * other.
 */
package com.talvetor.internet_hospital.base.listfragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果
 *
 * @param <E>
 *            元素类型
 */
public class PageResult<E> {

    /**
     * Starts as an empty list, but setItems can replace it with null.
     */
    private List<E> items = new ArrayList<E>();
    /**
     * 1-based index of this page.
     */
    private int currentPage;
    private int pageSize;
    private int totalPages;
    private int totalCount;

    public List<E> getItems() {
        return items;
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Second name for getTotalPages; both read the same field.
     */
    public int getTotalPage() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
