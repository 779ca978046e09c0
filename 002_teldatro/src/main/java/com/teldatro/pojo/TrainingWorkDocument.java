/*
 * Homework attachment holding only its path.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 作业附件
 */
@Data
public class TrainingWorkDocument {

    private String path;
}
