/*
 * Training reduced to its title, with Lombok-generated accessors.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 培训
 */
@Data
public class Training {

    private String title;
}
