// Stand-in for the organize SDK pojo: EnterpriseConfigSavePojo.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;

@Data
public class EnterpriseConfigSavePojo {
    private Integer id;

    private Integer groupId;

    private Integer addCopy;

    private Integer depChose;

    private Integer questionTag;

    private Integer questionDes;
}
