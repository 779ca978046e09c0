package com.teldatro.service.dto;

import lombok.Data;

/**
 * A place pictures can be uploaded to.
 */
@Data
public class UploadEndpoint {

    private String name;

    private String url;
}
