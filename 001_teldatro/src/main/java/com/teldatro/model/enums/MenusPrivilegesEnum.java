/*
 * Matches menu privilege names to codes 1 to 4; formatOrNull compares the given name exactly
 * against each constant's privilege name.
 */
package com.teldatro.model.enums;

/**
 * 菜单权限，按权限服务返回的权限名匹配
 */
public enum MenusPrivilegesEnum {
    INSPECTION(1, "巡检计划"),
    SHOP_INSPECTION(2, "现场巡店"),
    ONLINE_INSPECTION(3, "远程巡店"),
    SHOP_INTROSPECTION(4, "门店自检");

    private final Integer code;

    private final String privilegeName;

    MenusPrivilegesEnum(Integer code, String privilegeName) {
        this.code = code;
        this.privilegeName = privilegeName;
    }

    public Integer getCode() {
        return code;
    }

    public static MenusPrivilegesEnum formatOrNull(String privilegeName) {
        for (MenusPrivilegesEnum e : values()) {
            // equals is called on the stored name, so a null argument, or a name that differs even
            // in spacing, returns null instead of throwing.
            if (e.privilegeName.equals(privilegeName)) {
                return e;
            }
        }
        return null;
    }
}
