package com.jaltevio.littlecotton.entity;

/**
 * The server's answer to the object-storage upload callback: the new resource's id.
 */
public class OssCallback {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
