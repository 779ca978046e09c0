package com.teldatro.service;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.teldatro.model.req.WebDetailMergeExportReq;
import com.teldatro.model.resp.WebDetailMergeResp;

import java.util.List;
import java.util.Map;

/**
 * 检查项汇总导出 项目合并 业务接口
 */
public interface WebDetailsMergeExportService {

    /**
     * 文件名称
     *
     * @return 文件名称
     */
    String buildFileName();

    /**
     * 导出数据
     *
     * @param req 请求参数
     * @return page 分页数据
     */
    Page<WebDetailMergeResp> fetchPage(WebDetailMergeExportReq req);

    /**
     * 构建表头
     *
     * @param req 请求参数
     * @return 表头Excel
     */
    List<ExcelExportEntity> buildHeaders(WebDetailMergeExportReq req);

    /**
     * 构建数据
     *
     * @param records excel
     * @return 数据
     */
    List<Map<String, Object>> buildRows(List<WebDetailMergeResp> records);
}
