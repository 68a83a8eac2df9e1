/*
 * Serializable pair of a face id and the image URL of that face, so it can be put into a Bundle as
 * a whole.
 */
package com.jaltevio.littlecotton.entity;

import java.io.Serializable;

/**
 * One face recognised in a resource.
 */
public class Face implements Serializable {

    private String faceID;
    private String faceUrl;

    public String getFaceID() {
        return faceID;
    }

    public void setFaceID(String faceID) {
        this.faceID = faceID;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
