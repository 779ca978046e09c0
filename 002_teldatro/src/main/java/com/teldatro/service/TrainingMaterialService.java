/*
 * Declares one export of a material's download records, selected by material id and name for the
 * calling user.
 */
package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingMaterialService {
    /**
     * 获取文档下载列表数据导出
     *
     * @param materialId
     * @return
     */
    String getMaterialDownloadsByExcel(Integer materialId, String materialName, Users user);
}
