// Stand-in for the organize SDK pojo: DepartmentPojo.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;

@Data
public class DepartmentPojo {
    private Integer id;

    private Integer groupId;

    private String name;

    private String shopId;

    private Integer openStatus;

    private Integer validateStatus;
}
