// Stand-in for the organize SDK model: UserTagMo.
package com.teldatro.organize.common.model.mo;

import lombok.Data;

@Data
public class UserTagMo {
    private Integer id;

    private String name;
}
