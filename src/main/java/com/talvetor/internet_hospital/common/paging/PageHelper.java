/*
 * Wraps one page of items with its page number, page size, total count and a page count derived
 * from the total.
 */
package com.talvetor.internet_hospital.common.paging;

import com.talvetor.internet_hospital.base.listfragment.PageResult;

import java.util.List;

public class PageHelper<T> {

    public PageResult<T> buildPage(int size, int pageIndex, long recordCount, List<T> data) {
        PageResult<T> pageResult = new PageResult<T>();

        // Ceiling division: 45 records at size 20 give 2 remainder 5, so 3 pages; size must be
        // nonzero.
        int pageCount = (int) (recordCount % size == 0 ? recordCount / size : (recordCount / size) + 1);

        pageResult.setCurrentPage(pageIndex);
        pageResult.setPageSize(size);
        pageResult.setTotalPages(pageCount);
        pageResult.setTotalCount((int) recordCount);
        pageResult.setItems(data);

        return pageResult;
    }

}
