/*
 * Plain data holder for one post, with nested objects for the publisher, the subject, the media
 * resources and the likes and comments. ratio is the only field here that the server does not
 * fill.
 */
package com.jaltevio.littlecotton.entity;

import java.util.List;

/**
 * A post in a class circle: photos (type 1) or a video (type 2). permission holds one flag
 * character per action (like, comment, share, edit); praise tells whether the user liked it.
 * ratio (height / width of the media area) is set by the client.
 */
public class Dynamic {

    private String id;
    private String circleID;
    /**
     * int, so a Dynamic whose type is never set has type 0, which is neither photos nor video.
     */
    private int type;
    private String title;
    private String releaseTime;
    private String fromFamily;
    private String childAvatar;
    /**
     * Flags are read by position, so the order of the characters matters.
     */
    private String permission;
    /**
     * Primitive, so it is false until set.
     */
    private boolean praise;
    private User publisher;
    private Subject subject;
    /**
     * Both lists are null until set, and they are stored as given.
     */
    private List<Resource> resources;
    private List<Interaction> interactions;
    /**
     * A ratio of 0.75 makes a 400-pixel-wide media area 300 pixels high. It is 0 until the client
     * sets it.
     */
    private float ratio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCircleID() {
        return circleID;
    }

    public void setCircleID(String circleID) {
        this.circleID = circleID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getFromFamily() {
        return fromFamily;
    }

    public void setFromFamily(String fromFamily) {
        this.fromFamily = fromFamily;
    }

    public String getChildAvatar() {
        return childAvatar;
    }

    public void setChildAvatar(String childAvatar) {
        this.childAvatar = childAvatar;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean getPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public User getPublisher() {
        return publisher;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public List<Interaction> getInteractions() {
        return interactions;
    }

    public void setInteractions(List<Interaction> interactions) {
        this.interactions = interactions;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
