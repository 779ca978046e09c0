/*
 * Error code triple built at runtime when the text has to vary; SysErrorException accepts it like
 * a ResultCode and uses its desc as the message.
 */
package com.teldatro.expection;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 带自定义描述的错误码
 */
@Data
@AllArgsConstructor
public class ResultCodeInfo {

    private Integer code;

    private String message;

    private String desc;
}
