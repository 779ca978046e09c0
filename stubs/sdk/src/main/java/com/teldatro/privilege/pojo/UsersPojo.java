// Stand-in for the privilege SDK pojo: UsersPojo.
package com.teldatro.privilege.pojo;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class UsersPojo {
    private Integer id;

    private Integer groupId;

    private String userName;

    private String showName;

    /** Superior's user id; callers use getpId/setpId (lower-case p), so the accessors are written out. */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private Integer pId;

    public Integer getpId() {
        return pId;
    }

    public void setpId(Integer pId) {
        this.pId = pId;
    }
}
