/*
 * Writes a sheet whose columns are supplied at run time rather than by a model class. The request
 * provides header rows and data rows as lists, EasyExcel writes them to an in-memory workbook, and
 * DownloadUtils completes the export task. ExportServiceImpl reaches this handler for
 * Type.DynamicHead.
 */
package com.teldatro.service.export.typeHandler;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.teldatro.config.ExportConst;
import com.teldatro.model.ExportParam;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.utils.DownloadUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DynamicHeadHandler implements IExportTypeHandler {
    private static final Logger log = LoggerFactory.getLogger(DynamicHeadHandler.class);
    @Override
    public ExportConst.Type getType() {
        return ExportConst.Type.DynamicHead;
    }

    @Override
    public Result<Void> handle(ExportParam param) {
        ExportConst.ClazzType exportClazz = param.getExportClazz();
        // As in ConstClazzHandler, a request without a ClazzType fails before anything is written.
        if (exportClazz==null) {
            return ResultUtils.fail("导出类型错误");
        }
        ExportTaskPojo task = param.getTask();
        List<List<Object>> items = param.getItems();
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        ExcelWriterBuilder writerBuilder = EasyExcel.write(bos)
                .head(param.getHead());
        writerBuilder.sheet(param.getSheet()).doWrite(items);
        // A failure while storing the workbook is logged and recorded on the task as an error, yet
        // the method still returns success.
        try {
            DownloadUtils.successExportTask(bos,task,param);
        } catch (Exception e) {
            log.error("导出失败",e);
            DownloadUtils.errorExportTask(task);
        }

        return ResultUtils.success();
    }
}
