// Stand-in for the privilege SDK pojo: PrivilegesPojo.
package com.teldatro.privilege.pojo;

import lombok.Data;

@Data
public class PrivilegesPojo {
    private String privilegeName;
}
