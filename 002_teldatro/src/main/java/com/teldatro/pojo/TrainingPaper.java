/*
 * Paper reduced to its enterprise id and title.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 试卷
 */
@Data
public class TrainingPaper {

    private Integer enterpriseId;

    private String title;
}
