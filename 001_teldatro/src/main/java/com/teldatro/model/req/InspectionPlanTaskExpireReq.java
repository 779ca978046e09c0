/*
 * Request naming the inspection plan to expire; Lombok provides a builder and both constructors.
 */
package com.teldatro.model.req;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 巡检计划到期
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InspectionPlanTaskExpireReq {

    private Integer id;
}
