/*
 * Gives the code for a store that is open for business, and the set of store statuses under which
 * patrol tasks may run.
 */
package com.teldatro.model.enums;

import java.util.Collection;
import java.util.Collections;

/**
 * 门店营业状态：1 营业中
 */
public enum OpenStatusEnum {
    NORMAL(1);

    private final Integer code;

    OpenStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * 可执行巡店任务的营业状态
     */
    public static Collection<Integer> canToDo() {
        // Returns an immutable one-element list, so callers cannot add statuses to it.
        return Collections.singletonList(NORMAL.code);
    }
}
