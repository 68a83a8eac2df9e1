package com.jaltevio.littlecotton.entity;

/**
 * A child of a class or a family. gender is null when unknown, 0 for a girl, any other value for a boy.
 */
public class Child {

    private String id;
    private String name;
    private String avatar;
    private Integer gender;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
