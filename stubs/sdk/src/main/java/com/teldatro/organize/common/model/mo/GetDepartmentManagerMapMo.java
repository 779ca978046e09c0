// Stand-in for the organize SDK model: GetDepartmentManagerMapMo.
package com.teldatro.organize.common.model.mo;

import java.util.List;

import lombok.Data;

@Data
public class GetDepartmentManagerMapMo {
    private Integer groupId;

    private List<Integer> roleIds;

    private List<Integer> deptIds;
}
