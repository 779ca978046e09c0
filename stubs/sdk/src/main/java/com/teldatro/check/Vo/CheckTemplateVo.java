// Stand-in for the check (巡店) service SDK: a check template.
package com.teldatro.check.Vo;

import lombok.Data;

@Data
public class CheckTemplateVo {

    private Integer id;

    private String name;
}
