/*
 * Runtime exception for date-remark operations carrying an HTTP-style status code; it is built
 * only through the four factory methods, which pair 400, 403, 404 and 409 with a caller-supplied
 * message.
 */
package com.teldatro.expection;

/**
 * 日期备注异常
 */
public class DateRemarkException extends RuntimeException {

    private final Integer code;

    /**
     * Private so every code comes from one of the factory methods.
     */
    private DateRemarkException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public static DateRemarkException paramError(String message) {
        return new DateRemarkException(400, message);
    }

    public static DateRemarkException forbidden(String message) {
        return new DateRemarkException(403, message);
    }

    public static DateRemarkException notFound(String message) {
        return new DateRemarkException(404, message);
    }

    public static DateRemarkException conflict(String message) {
        return new DateRemarkException(409, message);
    }

    public Integer getCode() {
        return code;
    }
}
