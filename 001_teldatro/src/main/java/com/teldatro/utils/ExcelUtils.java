package com.teldatro.utils;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;
import cn.afterturn.easypoi.handler.inter.IExcelDictHandler;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.context.MessageSource;

/**
 * easypoi 导出（XSSF），结果为流式工作簿（SXSSF）
 */
public class ExcelUtils {

    /**
     * One sheet from column entities and row maps keyed by the entities' keys.
     */
    public static SXSSFWorkbook exportExcel(ExportParams params, List<ExcelExportEntity> entities, Collection<?> rows) {
        return streaming(ExcelExportUtil.exportExcel(params, entities, rows));
    }

    /**
     * One sheet from @Excel-annotated rows. With a message source, header names are read as
     * message keys in the given locale (a key without a message stays as is).
     */
    public static SXSSFWorkbook exportExcel(Collection<?> rows, ExportParams params, Class<?> pojoClass, Locale locale,
                                            MessageSource messageSource, IExcelDictHandler dictHandler) {
        if (messageSource != null) {
            params.setI18nHandler(name -> messageSource.getMessage(name, null, name, locale));
        }
        params.setDictHandler(dictHandler);
        return streaming(ExcelExportUtil.exportExcel(params, pojoClass, rows));
    }

    /**
     * easypoi builds small exports in memory (it re-reads written rows to merge cells) and
     * streams only very large ones; an in-memory workbook is wrapped, its rows kept.
     */
    private static SXSSFWorkbook streaming(Workbook workbook) {
        return workbook instanceof SXSSFWorkbook ? (SXSSFWorkbook) workbook : new SXSSFWorkbook((XSSFWorkbook) workbook);
    }
}
