/*
 * Reuses every detail-query filter from WebDetailReq and adds the user who starts the merged
 * export.
 */
package com.teldatro.model.req;

import com.teldatro.model.login.Users;

import lombok.Getter;
import lombok.Setter;

/**
 * 巡检明细（合并巡检表）导出，带发起导出的用户
 */
@Getter
@Setter
public class WebDetailMergeExportReq extends WebDetailReq {

    private Users user;
}
