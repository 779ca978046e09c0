// Stand-in for the organize SDK model: UserIdsAndDepIdsMo.
package com.teldatro.organize.common.model.mo;

import java.util.List;

import lombok.Data;

@Data
public class UserIdsAndDepIdsMo {
    private Integer groupId;

    private List<String> shopIds;
}
