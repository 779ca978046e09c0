/*
 * Generic wrapper whose only field is the typed data payload.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 内部接口返回结构
 */
@Data
public class BaseResult<T> {

    private T data;
}
