/*
 * Plain request holder whose getters and setters Lombok generates; it gets no equals, hashCode or
 * toString.
 */
package com.teldatro.pojo;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class TraineeAnalysisReq {

    /**
     * 搜索关键字
     */
    private String keyWord;

    private List<String> organizeIds;

    private Integer operateCheckId;

    private Users users;
}
