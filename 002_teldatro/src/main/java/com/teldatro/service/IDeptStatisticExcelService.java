/*
 * Declares one Excel export of department study summaries, driven by a DeptSummarizeExportRequest.
 */
package com.teldatro.service;

import com.teldatro.pojo.DeptSummarizeExportRequest;

public interface IDeptStatisticExcelService {

    String exportStudySummarizeExcel(DeptSummarizeExportRequest req);
}
