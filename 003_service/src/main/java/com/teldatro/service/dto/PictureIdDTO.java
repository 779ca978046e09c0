/*
 * Holds comma-separated picture ids with an expiry in seconds and a mode; Lombok generates the
 * accessors.
 */
package com.teldatro.service.dto;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class PictureIdDTO {
    private String picIds;
    private Long expireSeconds;
    private Integer mode;

    public List<Long> getPicIdList() {
        // Parses "3,7" into [3, 7] and returns null for a null or empty string; a blank or
        // non-numeric piece throws NumberFormatException.
        return (picIds != null && !picIds.isEmpty())
                ? Arrays.stream(picIds.split(",")).map(Long::parseLong).collect(Collectors.toList())
                : null;
    }
}
