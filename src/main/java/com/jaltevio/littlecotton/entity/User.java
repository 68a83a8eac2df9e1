package com.jaltevio.littlecotton.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user (kept as JSON in SP "xmh"/"xmh_user"), and the people named in dynamics,
 * interactions and resources. roleType 1 is a teacher, any other value a family member.
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String nickName;
    private String mobile;
    private int roleType;
    private String avatar;
    private List<School> schools;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }
}
