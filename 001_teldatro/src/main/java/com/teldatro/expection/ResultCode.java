/*
 * Business error codes, each with a short message and a longer desc; SysErrorException(ResultCode)
 * uses the desc as its exception message and the number as its code, so desc is the text that
 * surfaces.
 */
package com.teldatro.expection;

/**
 * 错误码
 */
public enum ResultCode {
    /**
     * SYS_ERROR and INTERNAL_SERVER_ERROR both use 500, so a caller holding only the code cannot
     * tell them apart.
     */
    SYS_ERROR(500, "系统异常", "系统异常"),
    INTERNAL_SERVER_ERROR(500, "服务内部错误", "调用巡店服务失败"),
    RPC_ERROR(501, "远程调用失败", "远程调用失败"),
    /**
     * PARAM_ERROR keeps the bare 400 while the finer time errors use four-digit codes 4001 and
     * 4002.
     */
    PARAM_ERROR(400, "参数错误", "参数错误"),
    PARAM_TIME_ERROR(4001, "时间参数错误", "时间格式错误"),
    PARAM_TIME_RANG(4002, "时间范围错误", "时间范围超出限制"),
    /**
     * The desc holds one %s placeholder; SysErrorException(ResultCode) passes it as is, so the day
     * has to be formatted in first, e.g. String.format(desc, 5), and passed through the message
     * constructor.
     */
    DATA_NOT_FOUND(4004, "数据不存在", "仅每月%s号可创建计划"),
    AUDIT_NULL(5001, "审核配置不存在", "审核配置不存在"),
    INSPECTION_PLAN_TASK_NULL(5002, "巡检计划不存在", "巡检计划不存在或版本已变更"),
    TASK_NULL_OR_VERSION_ERROR(5003, "任务不存在或版本错误", "任务不存在或版本错误"),
    TASK_EXPIRED_CANNOT_EXECUTE(5004, "任务已过期", "任务已过期，企业未开启过期执行"),
    TEMPLATE_HAS_READ(5005, "巡检表已完成", "巡检表已完成"),
    EXPAND_HAS_DONE(5006, "门店任务已完成", "门店任务已完成"),
    DEPARTMENT_EXPIRE(5007, "门店未营业", "门店当前状态不可巡检"),
    DEPARTMENT_OVERDUE(5008, "门店已过期", "门店已过期"),
    DEPARTMENT_FEIGN_ERROR(5009, "查询门店失败", "调用组织服务查询门店失败"),
    DEP_NO_DEVICE(5010, "门店没有设备", "企业下没有绑定设备的门店"),
    MENUS_PRIVILEGES_ERROR(5011, "没有巡店权限", "没有该巡店方式的权限"),
    STORE_PLAN_HAVE_NO_PRIVILEGE(5012, "没有巡检计划权限", "没有巡检计划权限"),
    STORE_PLAN_HAVE_NO_CHECK_PRIVILEGE(5013, "没有巡店权限", "没有现场巡店或远程巡店权限");

    private final Integer code;

    private final String message;

    private final String desc;

    ResultCode(Integer code, String message, String desc) {
        this.code = code;
        this.message = message;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDesc() {
        return desc;
    }
}
