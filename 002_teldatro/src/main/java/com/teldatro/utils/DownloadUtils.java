/*
 * Records the life of an export job through ExportTaskApi. A task is first saved as pending
 * (status 1), then saved again either as successful (2) with the URL of the file uploaded through
 * OssHelper, or as failed (3). The bean copies itself into a static field when Spring finishes
 * building it, and every static method reaches the API and uploader through that field, so they
 * work only once the bean exists. Each step changes the passed task object and sends it whole, and
 * each public method returns null when the save fails.
 */
package com.teldatro.utils;

import com.alibaba.fastjson.JSON;
import com.teldatro.bo.Authenticator;
import com.teldatro.model.ExportParam;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.ExportTaskApi;
import com.teldatro.pojo.Users;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.annotation.PostConstruct;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 导出任务工具
 */
@Component
public class DownloadUtils {

    private static final Logger log = LoggerFactory.getLogger(DownloadUtils.class);

    @Autowired
    private ExportTaskApi exportTaskApi;

    @Autowired
    private OssHelper ossHelper;

    private static DownloadUtils utils;

    /**
     * Runs after injection; before it, utils is null and every static method would fail on it.
     */
    @PostConstruct
    public void init(){
        utils = this;
        utils.exportTaskApi = exportTaskApi;
        utils.ossHelper = ossHelper;
    }

    private static final int PENDING = 1;

    private static final int SUCCESS = 2;

    private static final int ERROR = 3;

    /**
     * 保存下载任务
     *
     * @param: [fileName, params, taskType]
     */
    public static ExportTaskPojo saveExportTask(String fileName, String params, Integer taskType) {
        Users user = Authenticator.getUser();

        ExportTaskPojo exportTaskPojo = new ExportTaskPojo();
        exportTaskPojo.setCreatorId(user.getId());
        exportTaskPojo.setEnterpriseId(user.getGroupId());
        // Every task created here carries module type 11.
        exportTaskPojo.setModuleType(11);
        exportTaskPojo.setTaskType(taskType);
        exportTaskPojo.setName(fileName);
        exportTaskPojo.setParams(params);
        exportTaskPojo.setStatus(PENDING);
        exportTaskPojo.setCreateTime(new Date());

        // The same object comes back with its new id, or null if saving failed.
        boolean success = saveExportTask(exportTaskPojo);
        return success ? exportTaskPojo : null;
    }

    /**
     * Defaults the task type to 1, the value of PENDING.
     */
    public static ExportTaskPojo saveExportTask(String fileName, String params) {
        return saveExportTask(fileName, params, PENDING);
    }

    private static boolean saveExportTask(ExportTaskPojo exportTaskPojo) {
        try {
            BaseResult<Integer> result = utils.exportTaskApi.saveExportTask(exportTaskPojo);
            log.info("saveExportTask result {} ,params:{}", JSON.toJSONString(result), JSON.toJSONString(exportTaskPojo));

            // A missing result or missing id counts as failure.
            if (result == null || result.getData() == null) {
                return false;
            }

            // The returned value becomes the task id, so later saves of this object send that id.
            exportTaskPojo.setId(result.getData());
            return true;
        } catch (Exception e) {
            log.error("saveExportTask error {}", e);
            return false;
        }
    }

    /**
     * 文件成功
     *
     * @param: [workbook, exportTaskPojo]
     */
    public static ExportTaskPojo successExportTask(Workbook workbook, ExportTaskPojo exportTaskPojo) {
        log.info("successExportTask:{}", JSON.toJSONString(exportTaskPojo));
        // Upload runs before the status change and is not wrapped in a try, so an upload exception
        // escapes and the task stays pending.
        String url = utils.ossHelper.uploadExcel(workbook, exportTaskPojo.getName());
        exportTaskPojo.setUpdateTime(new Date());
        exportTaskPojo.setStatus(SUCCESS);
        exportTaskPojo.setUrl(url);

        if (saveExportTask(exportTaskPojo)) {
            return exportTaskPojo;
        }
        return null;
    }


    public static ExportTaskPojo successExportTask(ByteArrayOutputStream bos, ExportTaskPojo exportTaskPojo,ExportParam param) {
        log.info("successExportTask:{}", JSON.toJSONString(exportTaskPojo));
        // This variant uploads raw bytes and takes the storage details from param instead of the
        // task name.
        String url = utils.ossHelper.uploadByteOutputStream(bos,param);
        log.info("successExportTask url:{}", url);
        exportTaskPojo.setUpdateTime(new Date());
        exportTaskPojo.setStatus(SUCCESS);
        exportTaskPojo.setUrl(url);

        if (saveExportTask(exportTaskPojo)) {
            return exportTaskPojo;
        }
        return null;
    }

    /**
     * 文件失败
     *
     * @param: [exportTaskPojo]
     */
    public static ExportTaskPojo errorExportTask(ExportTaskPojo exportTaskPojo) {

        // Only time and status change; the URL is left as it was.
        exportTaskPojo.setUpdateTime(new Date());
        exportTaskPojo.setStatus(ERROR);

        if (saveExportTask(exportTaskPojo)) {
            return exportTaskPojo;
        }

        return null;
    }

}
