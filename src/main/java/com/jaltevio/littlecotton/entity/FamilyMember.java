/*
 * Data holder for one member slot of a family: the role's id and display name, an avatar and the
 * invitation state.
 */
package com.jaltevio.littlecotton.entity;

/**
 * A parent or relative of a family; invited is false while the invitation is open.
 */
public class FamilyMember {

    private String roleID;
    private String roleName;
    private String avatar;
    /**
     * Boxed, so it may also be null when the state was not given, and unboxing a null value
     * throws.
     */
    private Boolean invited;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getInvited() {
        return invited;
    }

    public void setInvited(Boolean invited) {
        this.invited = invited;
    }
}
