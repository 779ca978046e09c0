// Stand-in for the training enhancer SDK's Result factory.
package com.teldatro.training.enhancer.subject.resp;

public final class ResultUtils {

    private ResultUtils() {
    }

    public static <T> Result<T> success() {
        Result<T> result = new Result<>();
        result.setSuccess(true);
        return result;
    }

    public static <T> Result<T> fail(String message) {
        Result<T> result = new Result<>();
        result.setSuccess(false);
        result.setMessage(message);
        return result;
    }

    public static <T> Result<T> fail(String message, String traceId) {
        Result<T> result = fail(message);
        result.setTraceId(traceId);
        return result;
    }

    /** A failure that also carries the message as its data. */
    public static Result<String> failData(String message) {
        Result<String> result = fail(message);
        result.setData(message);
        return result;
    }
}
