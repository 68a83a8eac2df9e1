/*
 * Parcelable so that the task can be handed to the upload service as one object. writeToParcel and
 * the Parcel constructor must use the same field order and matching calls, because a Parcel
 * carries no field names. One write or read out of step shifts every field after it.
 */
package com.jaltevio.littlecotton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltevio.littlecotton.fragment.circle.PublishBean;

import java.util.List;

/**
 * One dynamic to publish: the queued entry (PublishHelpUtil), the task handed to UploadService and
 * the body of publishDynamic. operationType 1 is a new dynamic, 2 an edit; type 1 photos, 2 a
 * video; state -1 queued, 0 uploading, 1 uploaded, 2 failed. publishBeanList holds the picked
 * files, resources the uploaded ones.
 */
public class Publish implements Parcelable {

    private String uuid;
    private String id;
    private int operationType;
    private String circleID;
    private String subjectID;
    private int type;
    private String title;
    /**
     * Boxed, so it can be left unset; writeValue and readValue keep a null value through
     * parcelling.
     */
    private Boolean sync2Class;
    private String childID;
    private List<PublishBean> publishBeanList;
    private Long size;
    /**
     * A Publish made with the no-argument constructor starts at 0, which the class comment lists
     * as uploading, not at -1 (queued).
     */
    private int state;
    private List<Resource> resources;
    private String deviceID;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getCircleID() {
        return circleID;
    }

    public void setCircleID(String circleID) {
        this.circleID = circleID;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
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

    public Boolean getSync2Class() {
        return sync2Class;
    }

    public void setSync2Class(Boolean sync2Class) {
        this.sync2Class = sync2Class;
    }

    public String getChildID() {
        return childID;
    }

    public void setChildID(String childID) {
        this.childID = childID;
    }

    public List<PublishBean> getPublishBeanList() {
        return publishBeanList;
    }

    public void setPublishBeanList(List<PublishBean> publishBeanList) {
        this.publishBeanList = publishBeanList;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Leaves every field at its default: null for references and 0 for the ints.
     */
    public Publish() {
    }

    /**
     * Written in the order the Parcel constructor reads. PublishBean is Parcelable; Resource is
     * Serializable, so the resources go through writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.id);
        dest.writeInt(this.operationType);
        dest.writeString(this.circleID);
        dest.writeString(this.subjectID);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        // writeValue writes a type tag before the value, so a null Boolean or Long survives and
        // readValue restores it.
        dest.writeValue(this.sync2Class);
        dest.writeString(this.childID);
        // Writes the size, or -1 for a null list, and then each PublishBean through its own
        // writeToParcel.
        dest.writeTypedList(this.publishBeanList);
        dest.writeValue(this.size);
        dest.writeInt(this.state);
        // writeList tags and writes each element through writeValue.
        dest.writeList(this.resources);
        dest.writeString(this.deviceID);
    }

    @SuppressWarnings("unchecked")
    protected Publish(Parcel in) {
        this.uuid = in.readString();
        this.id = in.readString();
        this.operationType = in.readInt();
        this.circleID = in.readString();
        this.subjectID = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.sync2Class = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.childID = in.readString();
        // A stored size of -1 gives null, so a null publishBeanList comes back as null.
        this.publishBeanList = in.createTypedArrayList(PublishBean.CREATOR);
        this.size = (Long) in.readValue(Long.class.getClassLoader());
        this.state = in.readInt();
        // readArrayList returns a raw ArrayList, which is why this constructor suppresses
        // unchecked warnings.
        this.resources = in.readArrayList(Resource.class.getClassLoader());
        this.deviceID = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields.
        return 0;
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild a Publish
     * from a Parcel, so the name and modifiers must stay.
     */
    public static final Parcelable.Creator<Publish> CREATOR = new Parcelable.Creator<Publish>() {
        @Override
        public Publish createFromParcel(Parcel source) {
            return new Publish(source);
        }

        @Override
        public Publish[] newArray(int size) {
            // Used by Parcel for arrays of Publish, and the elements start as null.
            return new Publish[size];
        }
    };
}
