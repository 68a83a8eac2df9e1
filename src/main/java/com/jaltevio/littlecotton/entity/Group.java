/*
 * Data holder for one face group in a class album. It ties the recognised face (faceId, imageUrl)
 * to a child and lists the subjects the group appears in, along with progress, media count, a
 * status badge and a preview flag.
 */
package com.jaltevio.littlecotton.entity;

import java.util.List;

/**
 * A child group of a class album. status 2 and 3 mean named; schedule is a percentage as text;
 * albumStatusDesc is "label,RRGGBB" or null.
 */
public class Group {

    private String groupId;
    private String faceId;
    private String groupName;
    private String imageUrl;
    private String childID;
    /**
     * Any value other than 2 or 3 means the group is not named, and that includes the default 0.
     */
    private int status;
    /**
     * Text such as "45" stands for 45 percent, so it must be parsed before any arithmetic.
     */
    private String schedule;
    /**
     * A count kept as text, like schedule.
     */
    private String availableMediaCount;
    /**
     * Split it at the comma: "Done,33AA55" gives the label Done and the colour 33AA55. The colour
     * part has no leading #.
     */
    private String albumStatusDesc;
    /**
     * Primitive, so it is false until set.
     */
    private boolean canPreview;
    private List<Subject> subjects;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getChildID() {
        return childID;
    }

    public void setChildID(String childID) {
        this.childID = childID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getAvailableMediaCount() {
        return availableMediaCount;
    }

    public void setAvailableMediaCount(String availableMediaCount) {
        this.availableMediaCount = availableMediaCount;
    }

    public String getAlbumStatusDesc() {
        return albumStatusDesc;
    }

    public void setAlbumStatusDesc(String albumStatusDesc) {
        this.albumStatusDesc = albumStatusDesc;
    }

    public boolean getCanPreview() {
        return canPreview;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }
}
