package com.teldatro.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 工作簿写入本地文件
 */
public class PoiUtil {

    /**
     * Writes and closes the workbook; a streaming workbook also drops its temp files.
     */
    public static void downLoadExcelToLocalPath(Workbook workbook, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            workbook.write(out);
        } finally {
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }
            workbook.close();
        }
    }
}
