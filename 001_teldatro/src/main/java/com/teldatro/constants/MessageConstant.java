package com.teldatro.constants;

/**
 * 巡检计划消息文案
 */
public class MessageConstant {

    /** String.format：提交人姓名、计划名称 */
    public static final String ADD_MESSAGE = "%s提交了巡检计划【%s】，请及时审核";

    /** MessageFormat：计划名称 */
    public static final String PASS_MESSAGE = "巡检计划【{0}】已审核通过，请及时执行";

    /** String.format：计划名称 */
    public static final String RETURN_MESSAGE = "巡检计划【%s】有门店被退回待整改，请及时处理";

    /** 巡检计划的推送类型 */
    public static final Integer INSPECTION_JPUSH_TYPE = 10;
}
