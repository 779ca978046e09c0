// Stand-in for the check (巡店) service SDK: filter of the activity-track time summary.
package com.teldatro.check.vos;

import java.util.List;

import lombok.Data;

@Data
public class ActivityTrackSearchInfo {

    private List<Integer> userIds;

    private List<Integer> deptIds;

    private String startDateTime;

    private String endDateTime;

    private Integer enterpriseId;
}
