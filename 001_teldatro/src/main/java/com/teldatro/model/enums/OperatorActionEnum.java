package com.teldatro.model.enums;

/**
 * 操作动作
 */
public enum OperatorActionEnum {
    /** 提交审核（发布、创建、更新任务） */
    AUDIT(1),
    /** 审核通过 */
    AUDIT_PASS(2),
    /** 审核驳回 */
    AUDIT_REFUSE(3),
    /** 催办 */
    URGED(4),
    /** 保存草稿 */
    SAVE_DRAFT(5),
    /** 更新草稿 */
    UPDATE_DRAFT(6),
    /** 完成 */
    FINISH(7),
    /** 现场巡店 */
    LIVE(8),
    /** 远程巡店 */
    REMOTE(9),
    /** 转交审核人 */
    TRANSFER(10);

    private final Integer code;

    OperatorActionEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
