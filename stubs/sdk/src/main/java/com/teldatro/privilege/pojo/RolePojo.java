// Stand-in for the privilege SDK pojo: RolePojo.
package com.teldatro.privilege.pojo;

import lombok.Data;

@Data
public class RolePojo {
    private Integer id;

    private Integer groupId;

    private String roleName;
}
