// Stand-in for the organize SDK pojo: DepAndTagsPojo.
package com.teldatro.organize.common.model.pojo;

import java.util.List;

import lombok.Data;

@Data
public class DepAndTagsPojo {
    private Integer groupId;

    private Integer userId;

    private List<Integer> tagIds;
}
