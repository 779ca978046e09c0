// Stand-in for the training enhancer SDK's response body.
package com.teldatro.training.enhancer.subject.resp;

import lombok.Data;

@Data
public class Result<T> {

    private boolean success;

    private String message;

    /** Full error detail (stack trace), filled only where the caller chooses to. */
    private String errorMessage;

    private String traceId;

    private T data;
}
