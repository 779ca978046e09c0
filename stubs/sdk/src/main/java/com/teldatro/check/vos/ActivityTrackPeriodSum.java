// Stand-in for the check (巡店) service SDK: seconds a user spent on a department on one date.
package com.teldatro.check.vos;

import lombok.Data;

@Data
public class ActivityTrackPeriodSum {

    private Integer userId;

    private Integer deptId;

    /** yyyy-MM-dd */
    private String date;

    private Integer seconds;
}
