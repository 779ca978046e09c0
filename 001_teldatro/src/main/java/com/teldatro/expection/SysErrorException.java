/*
 * Runtime business exception carrying a numeric code. Every constructor sets the code: the message
 * is the desc of a ResultCode or ResultCodeInfo, or an explicit text, and a bare message falls
 * back to SYS_ERROR's 500.
 */
package com.teldatro.expection;

/**
 * 业务异常
 */
public class SysErrorException extends RuntimeException {

    private final Integer code;

    public SysErrorException(ResultCode resultCode) {
        super(resultCode.getDesc());
        this.code = resultCode.getCode();
    }

    /**
     * Keeps the code of resultCode but replaces its desc, e.g. for a desc that needs formatting.
     */
    public SysErrorException(ResultCode resultCode, String message) {
        super(message);
        this.code = resultCode.getCode();
    }

    public SysErrorException(ResultCodeInfo resultCodeInfo) {
        super(resultCodeInfo.getDesc());
        this.code = resultCodeInfo.getCode();
    }

    public SysErrorException(String message) {
        super(message);
        this.code = ResultCode.SYS_ERROR.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
