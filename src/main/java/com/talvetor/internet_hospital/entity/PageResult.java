/*
 * Generic holder for one page of query results: the paging numbers plus that page's items.
 */
package com.talvetor.internet_hospital.entity;

import java.util.List;

/**
 * 分页查询结果
 *
 */
public class PageResult<E> {

	public int pageIndex;
	public int pageSize; 
	public int totalCount; 
	public int totalPages;
	public List<E> items;
}
