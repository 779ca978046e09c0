/*
 * Defines the contract for export handlers: getType names the ExportConst.Type a handler serves,
 * which the factory in ExportServiceImpl uses to pick it, and handle performs that export.
 */
package com.teldatro.service.export.typeHandler;

import com.teldatro.config.ExportConst;
import com.teldatro.model.ExportParam;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.strategyfactory.BaseStrategy;

public interface IExportTypeHandler extends BaseStrategy<ExportConst.Type> {
    @Override
    ExportConst.Type getType();

    Result<Void> handle(ExportParam param);
}
