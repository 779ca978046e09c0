package com.teldatro.utils;

/**
 * Excel 文件名 / sheet 名处理
 */
public class ExcelUtil {

    /**
     * 去掉文件名和 sheet 名中不允许的字符 \ / : * ? " < > | [ ]
     */
    public static String getFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\[\\]]", "");
    }
}
