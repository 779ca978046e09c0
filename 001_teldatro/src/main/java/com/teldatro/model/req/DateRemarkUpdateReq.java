/*
 * Request naming a remark by its id, together with its replacement content.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 修改日期备注内容
 */
@Data
public class DateRemarkUpdateReq {

    private Integer id;

    private String content;
}
