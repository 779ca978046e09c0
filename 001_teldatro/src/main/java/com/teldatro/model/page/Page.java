/*
 * Holds one page of results: its number, its size, the total count across all pages, and the
 * items.
 */
package com.teldatro.model.page;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class Page<T> {

    private Integer pageNumber;

    private Integer pageSize;

    private Long totalCount;

    private List<T> content;
}
