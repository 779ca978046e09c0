// Stand-in for the organize SDK model: SimpleSuperUserMo.
package com.teldatro.organize.common.model.mo;

import java.util.List;

import lombok.Data;

@Data
public class SimpleSuperUserMo {
    private Integer groupId;

    private List<Integer> userList;

    private Boolean filterClose;
}
