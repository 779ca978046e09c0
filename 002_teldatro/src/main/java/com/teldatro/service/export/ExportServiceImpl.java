/*
 * Runs an export by picking the handler registered for the request's export type and delegating to
 * it; the handler builds the workbook and records the task outcome. An unknown type returns a
 * failed Result.
 */
package com.teldatro.service.export;

import com.teldatro.config.ExportConst;
import com.teldatro.model.ExportParam;
import com.teldatro.service.export.typeHandler.IExportTypeHandler;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.enhancer.subject.strategyfactory.HandlerFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExportServiceImpl implements ExportService {
    private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);

    /**
     * Resolves each ExportConst.Type to its handler, and upload treats a null lookup as an unknown
     * type.
     */
    @Autowired
    private HandlerFactory<ExportConst.Type, IExportTypeHandler> factory;

    @Override
    public Result<Void> upload(ExportParam param) {
        ExportConst.Type exportType = param.getExportType();
        // defaultString replaces only null, so an empty sheet name stays empty. The default is
        // applied before the handler check, so param changes even when upload fails.
        param.setSheet(StringUtils.defaultString(param.getSheet(), "数据"));


        IExportTypeHandler handler = getHandlerByType(exportType);
        if (handler==null) {
            return ResultUtils.fail("导出类型错误");
        }
        return handler.handle(param);
    }

    private IExportTypeHandler getHandlerByType(ExportConst.Type type) {
        return factory.getStrategy(type);
    }

}
