package com.teldatro.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 同名属性拷贝
 */
public class ClazzConverterUtils {

    /**
     * Copies the properties of matching name and type into a new target. A null source gives
     * null.
     */
    public static <T> T converterClass(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    /**
     * Converts each element; a null list gives an empty list.
     */
    public static <T> List<T> converterClass(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<>();
        if (sources != null) {
            for (Object source : sources) {
                targets.add(converterClass(source, targetClass));
            }
        }
        return targets;
    }
}
