// Stand-in for the organize SDK pojo: SimplePojo.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;

@Data
public class SimplePojo {
    private Integer id;

    private String name;
}
