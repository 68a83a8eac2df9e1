/*
 * Mutable holder for one media item: its URLs, pixel size, timing, face data and uploader. No
 * method checks or derives anything, so each getter returns exactly the reference last set, or
 * null when nothing was set. Being Serializable, it can be written whole with Java serialization,
 * which also requires every field's type, including Face and User, to be serializable.
 */
package com.jaltevio.littlecotton.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A photo (type 1) or video (type 2) stored on the server. duration is in seconds; the face
 * boundary is in pixels of the original image. localIdentifier is the device's media id of an
 * uploaded file.
 */
public class Resource implements Serializable {

    private String id;
    /**
     * Boxed, so it is null when never set, and a comparison such as type == 1 then unboxes it and
     * throws NullPointerException.
     */
    private Integer type;
    private String url;
    /**
     * thumbnailUrl and thumbnailHDUrl are separate fields; neither falls back to the other or to
     * url.
     */
    private String thumbnailUrl;
    private String thumbnailHDUrl;
    private Integer width;
    private Integer height;
    private Integer duration;
    private Long size;
    private Long localIdentifier;
    /**
     * Boxed Boolean: if (getAvailable()) throws NullPointerException when unset, while
     * Boolean.TRUE.equals(getAvailable()) treats unset as false; the same holds for allowMoveFace.
     */
    private Boolean available;
    private Boolean allowMoveFace;
    /**
     * faces holds a list, while faceID, faceUrl and the boundary fields below describe one face
     * directly on the resource; each is set on its own and nothing here keeps them in step.
     */
    private List<Face> faces;
    private String faceID;
    private String faceUrl;
    /**
     * The box spans left to left + width and top to top + height: left 100, top 50, width 200,
     * height 240 cover x 100 to 300 and y 50 to 290; to draw it over a scaled image, multiply x
     * values by shown width / width and y values by shown height / height.
     */
    private Float faceBoundaryTop;
    private Float faceBoundaryLeft;
    private Float faceBoundaryWidth;
    private Float faceBoundaryHeight;
    /**
     * Both times are kept as strings, so any parsing or ordering is up to the reader.
     */
    private String uploadTime;
    private String shootingTime;
    private User uploader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailHDUrl() {
        return thumbnailHDUrl;
    }

    public void setThumbnailHDUrl(String thumbnailHDUrl) {
        this.thumbnailHDUrl = thumbnailHDUrl;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getLocalIdentifier() {
        return localIdentifier;
    }

    public void setLocalIdentifier(Long localIdentifier) {
        this.localIdentifier = localIdentifier;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Boolean getAllowMoveFace() {
        return allowMoveFace;
    }

    public void setAllowMoveFace(Boolean allowMoveFace) {
        this.allowMoveFace = allowMoveFace;
    }

    public List<Face> getFaces() {
        return faces;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getFaces.
     */
    public void setFaces(List<Face> faces) {
        this.faces = faces;
    }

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

    public Float getFaceBoundaryTop() {
        return faceBoundaryTop;
    }

    public void setFaceBoundaryTop(Float faceBoundaryTop) {
        this.faceBoundaryTop = faceBoundaryTop;
    }

    public Float getFaceBoundaryLeft() {
        return faceBoundaryLeft;
    }

    public void setFaceBoundaryLeft(Float faceBoundaryLeft) {
        this.faceBoundaryLeft = faceBoundaryLeft;
    }

    public Float getFaceBoundaryWidth() {
        return faceBoundaryWidth;
    }

    public void setFaceBoundaryWidth(Float faceBoundaryWidth) {
        this.faceBoundaryWidth = faceBoundaryWidth;
    }

    public Float getFaceBoundaryHeight() {
        return faceBoundaryHeight;
    }

    public void setFaceBoundaryHeight(Float faceBoundaryHeight) {
        this.faceBoundaryHeight = faceBoundaryHeight;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(String shootingTime) {
        this.shootingTime = shootingTime;
    }

    public User getUploader() {
        return uploader;
    }

    public void setUploader(User uploader) {
        this.uploader = uploader;
    }
}
