// Stand-in for the organize SDK model: UserDutiesMo.
package com.teldatro.organize.common.model.mo;

import lombok.Data;

@Data
public class UserDutiesMo {
    private Integer userId;

    private Integer dutieId;

    private String dutieName;
}
