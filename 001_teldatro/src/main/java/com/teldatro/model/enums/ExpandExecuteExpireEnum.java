/*
 * Maps a store task's overdue-execution code to its display text, where -1 means undetermined, 0
 * no and 1 yes. formatOrNull finds a constant by its code, and descOrDefault builds on it so that
 * it always returns text.
 */
package com.teldatro.model.enums;

/**
 * 门店任务是否逾期执行；-1 表示未确定
 */
public enum ExpandExecuteExpireEnum {
    DEFAULT(-1, "--"),
    NOT(0, "否"),
    YES(1, "是");

    private final Integer code;

    private final String desc;

    ExpandExecuteExpireEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static ExpandExecuteExpireEnum formatOrNull(Integer code) {
        for (ExpandExecuteExpireEnum e : values()) {
            // equals is called on the constant's own code, so a null argument matches nothing and
            // the method returns null instead of throwing.
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The description of a code; "--", as for DEFAULT, for a null or unknown code.
     */
    public static String descOrDefault(Integer code) {
        ExpandExecuteExpireEnum e = formatOrNull(code);
        return (e == null ? DEFAULT : e).getDesc();
    }
}
