package com.teldatro.model.enums;

/**
 * 业务类型：INSPECTION 为企业过期执行配置中的巡检计划；巡店方式与子任务 main_type 相同
 */
public enum MainTypeEnum {
    /** 巡检计划 */
    INSPECTION(1),
    /** 现场巡店 */
    LIVE_PATROL(11),
    /** 远程巡店 */
    REMOTE_PATROL(12),
    /** 门店自检 */
    DEP_PATROL(13);

    private final Integer code;

    MainTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
