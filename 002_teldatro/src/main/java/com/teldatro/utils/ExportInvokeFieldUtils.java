/*
 * Reads an object's field by reflection as text; a null value or an unreadable field gives an
 * empty string.
 */
package com.teldatro.utils;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportInvokeFieldUtils<T> {
    
    private static final Logger log = LoggerFactory.getLogger(ExportInvokeFieldUtils.class);
    
    public static <T> String getFieldByString(T t, String fieldName) {
        Class clazz = t.getClass();
        Field field = null;
        try {
            // getDeclaredField sees only fields declared on the object's own class, so an
            // inherited field yields the empty string.
            field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return String.valueOf(field.get(t) == null ? "" : field.get(t));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            log.error("获取field字段值失败，异常信息为：{}", e);
            return "";
        }

    }
}
