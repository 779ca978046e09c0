/*
 * Holds the URL returned after a file is uploaded to the storage service.
 */
package com.teldatro.model.proxy;

import lombok.Data;

/**
 * 存储服务上传结果
 */
@Data
public class OssResult {

    private String ossUrl;
}
