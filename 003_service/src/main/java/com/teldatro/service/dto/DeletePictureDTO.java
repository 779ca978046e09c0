/*
 * Request body for deletePicturesByCondition; Lombok @Data generates accessors, equals and
 * toString.
 */
package com.teldatro.service.dto;

import lombok.Data;

@Data
public class DeletePictureDTO {

    private Integer picType;

    private Integer taskId;

    private Integer depId;
}
