package com.teldatro.model.proxy;

import lombok.Builder;
import lombok.Data;

/**
 * 存储服务上传参数；base64 上传时带文件名与 base64 内容
 */
@Data
@Builder
public class OssUploadMo {

    private String businessCode;

    /** 企业 id，作存储目录 */
    private Integer enterprisePath;

    private String fileName;

    private String base64;
}
