package com.teldatro.service.dto;

import java.util.List;

import lombok.Data;

/**
 * One page of rows with its paging figures.
 */
@Data
public class CommonPage<T> {

    private List<T> list;

    private Integer pageNumber;

    private Integer pageSize;

    private Long total;
}
