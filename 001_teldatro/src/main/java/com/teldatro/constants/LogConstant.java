package com.teldatro.constants;

/**
 * 操作日志内容
 */
public class LogConstant {

    /** 审核超时，系统自动转交审核人 */
    public static final String AUTO_DISTRIBUTE = "审核超时，系统自动转交审核人";

    /** 审核超时，系统自动审核通过 */
    public static final String AUTO_PASS = "审核超时，系统自动审核通过";
}
