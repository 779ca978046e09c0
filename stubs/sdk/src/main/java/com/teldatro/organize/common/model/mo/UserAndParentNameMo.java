// Stand-in for the organize SDK model: UserAndParentNameMo.
package com.teldatro.organize.common.model.mo;

import lombok.Data;

@Data
public class UserAndParentNameMo {
    private Integer userId;

    private String userName;

    private String parentName;
}
