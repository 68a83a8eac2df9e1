/*
 * Serializable id and name; MineFragment treats two schools with the same id as the same school,
 * whatever their names.
 */
package com.jaltevio.littlecotton.entity;

import java.io.Serializable;

/**
 * A school the user belongs to.
 */
public class School implements Serializable {

    private String id;
    private String name;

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
}
