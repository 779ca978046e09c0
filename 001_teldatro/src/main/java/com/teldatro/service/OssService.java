/*
 * Uploads content, given as base64 in the model or as a file, and returns a string result.
 */
package com.teldatro.service;

import com.teldatro.model.proxy.OssUploadMo;

import java.io.File;
import java.io.IOException;

public interface OssService {

    String uploadBase64(OssUploadMo model) throws IOException;

    String uploadFile(OssUploadMo model, File file) throws IOException;
}
