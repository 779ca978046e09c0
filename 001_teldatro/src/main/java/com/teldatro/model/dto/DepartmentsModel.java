/*
 * Holds a store's opening status and validity status as integer codes.
 */
package com.teldatro.model.dto;

import lombok.Data;

/**
 * 门店营业与有效期状态
 */
@Data
public class DepartmentsModel {

    private Integer openStatus;

    private Integer validateStatus;
}
