package com.teldatro.utils;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 列表与逗号分隔字符串的转换
 */
public class ListUtils {

    /**
     * Consecutive chunks of at most size elements, e.g. 250 items by 100 give 100, 100 and 50.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        return Lists.partition(list, size);
    }

    public static <T> List<List<T>> splitList(List<T> list, int size) {
        return partition(list, size);
    }

    /**
     * "1, 3,5" gives [1, 3, 5]; null or blank gives an empty list.
     */
    public static List<Integer> stringToList(String str) {
        if (StringUtils.isBlank(str)) {
            return Lists.newArrayList();
        }
        return Arrays.stream(str.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
                .map(Integer::valueOf).collect(Collectors.toList());
    }

    /**
     * Like stringToList without repeats, keeping the first-seen order.
     */
    public static Set<Integer> stringToSet(String str) {
        return new LinkedHashSet<>(stringToList(str));
    }

    public static String listToString(List<Integer> list) {
        return StringUtils.join(list, ",");
    }

    /**
     * Null gives null.
     */
    public static String listStrToString(List<String> list) {
        return StringUtils.join(list, ",");
    }
}
