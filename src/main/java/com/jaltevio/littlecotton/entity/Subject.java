/*
 * Gson fills each field from the JSON key of the same name, except isDefault, which reads the key
 * default. Apart from that mapping it only stores values, and unlike Resource, School and User it
 * does not implement Serializable.
 */
package com.jaltevio.littlecotton.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A subject (theme) of a class. An empty id stands for all subjects. default marks the subject
 * picked first when publishing.
 */
public class Subject {

    private String id;
    private String name;
    private String description;
    /**
     * JSON key "default" (a Java keyword, so the field has another name).
     */
    @SerializedName("default")
    private Boolean isDefault;
    private Boolean allowGroup;
    /**
     * The counts are boxed and independent: a key missing from the JSON leaves its count null, so
     * check for null before arithmetic such as 5 needed minus 3 filled = 2 left.
     */
    private Integer neededMediaCount;
    private Integer filledMediaCount;
    private Integer faceCount;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the boxed value, so if (subject.getDefault()) throws NullPointerException when the
     * key was missing.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getAllowGroup() {
        return allowGroup;
    }

    public void setAllowGroup(Boolean allowGroup) {
        this.allowGroup = allowGroup;
    }

    public Integer getNeededMediaCount() {
        return neededMediaCount;
    }

    public void setNeededMediaCount(Integer neededMediaCount) {
        this.neededMediaCount = neededMediaCount;
    }

    public Integer getFilledMediaCount() {
        return filledMediaCount;
    }

    public void setFilledMediaCount(Integer filledMediaCount) {
        this.filledMediaCount = filledMediaCount;
    }

    public Integer getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(Integer faceCount) {
        this.faceCount = faceCount;
    }
}
