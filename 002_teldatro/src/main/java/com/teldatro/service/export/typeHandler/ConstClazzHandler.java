/*
 * Turns a JSON array into one Excel sheet whose columns come from the model class named by the
 * request's ClazzType. It writes the workbook into memory and then passes the bytes to
 * DownloadUtils to complete the export task. ExportServiceImpl reaches this handler for
 * Type.ConstClazz.
 */
package com.teldatro.service.export.typeHandler;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.teldatro.config.ExportConst;
import com.teldatro.model.ExportParam;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.utils.DownloadUtils;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ConstClazzHandler implements IExportTypeHandler {
    private static final Logger log = LoggerFactory.getLogger(ConstClazzHandler.class);

    @Override
    public ExportConst.Type getType() {
        return ExportConst.Type.ConstClazz;
    }

    @Override
    public Result<Void> handle(ExportParam param) {
        ExportConst.ClazzType exportClazz = param.getExportClazz();
        // Without a ClazzType there is no class to parse the JSON into or to take column headers
        // from.
        if (exportClazz==null) {
            return ResultUtils.fail("导出类型错误");
        }
        ExportTaskPojo task = param.getTask();
        String collectionJson = param.getCollectionJson();
        // Each JSON element becomes an instance of the model class; parse and write errors are not
        // caught here and reach the caller.
        Collection<?> objects = JSON.parseArray(collectionJson, exportClazz.getClazz());
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        EasyExcel.write(bos,exportClazz.getClazz()).sheet(param.getSheet()).doWrite(objects);
        // Only a failure while storing the workbook is caught: it is logged, the task is marked
        // failed, and success is still returned.
        try {
            DownloadUtils.successExportTask(bos,task,param);
        } catch (Exception e) {
            log.error("导出失败",e);
            DownloadUtils.errorExportTask(task);
        }

        return ResultUtils.success();
    }
}
