// Stand-in for the organize SDK model: UsersAndOrgsMo.
package com.teldatro.organize.common.model.mo;

import java.util.List;

import lombok.Data;

@Data
public class UsersAndOrgsMo {
    private Integer groupId;

    private Integer userId;

    private List<Integer> userIdList;

    private List<Integer> levelList;

    private List<String> organizeIds;

    private Boolean showDepartment;

    private Boolean showAllPath;

    private Boolean retainAll;
}
