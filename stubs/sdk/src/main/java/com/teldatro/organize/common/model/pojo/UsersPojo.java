// Stand-in for the organize SDK pojo: UsersPojo.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;

@Data
public class UsersPojo {
    private Integer id;

    private Integer groupId;

    private String userName;

    private String showName;

    private String employeeNumber;
}
