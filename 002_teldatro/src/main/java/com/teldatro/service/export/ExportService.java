/*
 * Declares the single entry point that runs an export request.
 */
package com.teldatro.service.export;

import com.teldatro.model.ExportParam;
import com.teldatro.training.enhancer.subject.resp.Result;

public interface ExportService {

    Result<Void> upload(ExportParam bean);

}
