// Stand-in for the check (巡店) service SDK: its result wrapper.
package com.teldatro.check;

import lombok.Data;

/**
 * Result of the check service's internal API: an error flag and the payload.
 */
@Data
public class R<T> {

    private Boolean isError;

    private T data;
}
