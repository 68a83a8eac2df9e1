/*
 * A parcelable holder for one publish entry's text, identifiers and media details, filled through
 * plain getters and setters. writeToParcel flattens the fields in a fixed order, and the protected
 * Parcel constructor reads them back in that same order. The static CREATOR is how Android
 * rebuilds an instance, or an array of them, from a parcel.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishBean implements Parcelable {

    private String dynamicID;
    /**
     * Boxed rather than primitive, so it can be null; it is sent with writeValue, which keeps that
     * null across the parcel.
     */
    private Integer type;
    private String beRepliederID;
    private String comment;
    private String resourceID;
    /**
     * The setter is named setServer and the getter isServer, so bean tools see a property called
     * server.
     */
    private boolean isServer;
    private Integer localPosition;
    private String url;
    private String duration;
    private String height;
    private String width;
    private String shootingTime;
    private String vedioUrl;
    private Long size;
    private Long localId;

    public boolean isRotate() {
        return rotate;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /**
     * Not among the fields written by writeToParcel or read by the Parcel constructor.
     */
    private boolean rotate;

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(String shootingTime) {
        this.shootingTime = shootingTime;
    }

    public String getDynamicID() {
        return dynamicID;
    }

    public void setDynamicID(String dynamicID) {
        this.dynamicID = dynamicID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBeRepliederID() {
        return beRepliederID;
    }

    public void setBeRepliederID(String beRepliederID) {
        this.beRepliederID = beRepliederID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public boolean isServer() {
        return isServer;
    }

    public void setServer(boolean server) {
        isServer = server;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(Integer localPosition) {
        this.localPosition = localPosition;
    }

    public PublishBean() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format. Each field must be read back at the same
        // position in the Parcel constructor, or every later field receives another field's data.
        dest.writeString(this.dynamicID);
        // Integer and Long fields use writeValue, which records a type tag with the value so that
        // a null comes back as null instead of failing to unbox.
        dest.writeValue(this.type);
        dest.writeString(this.beRepliederID);
        dest.writeString(this.comment);
        dest.writeString(this.resourceID);
        // Parcel is written here without a boolean method, so the flag goes out as one byte: 1 for
        // true, 0 for false.
        dest.writeByte(this.isServer ? (byte) 1 : (byte) 0);
        dest.writeValue(this.localPosition);
        dest.writeString(this.url);
        dest.writeString(this.duration);
        dest.writeString(this.height);
        dest.writeString(this.width);
        dest.writeString(this.shootingTime);
        dest.writeString(this.vedioUrl);
        dest.writeValue(this.size);
        dest.writeValue(this.localId);
    }

    /**
     * Mirrors writeToParcel field for field. Adding a field means adding one write and one read at
     * matching positions in both methods.
     */
    protected PublishBean(Parcel in) {
        this.dynamicID = in.readString();
        // readValue needs a class loader to resolve the tag written by writeValue; the result is
        // cast back to the boxed type and may be null.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beRepliederID = in.readString();
        this.comment = in.readString();
        this.resourceID = in.readString();
        // Any non-zero byte reads as true, matching the 1 and 0 written above.
        this.isServer = in.readByte() != 0;
        this.localPosition = (Integer) in.readValue(Integer.class.getClassLoader());
        this.url = in.readString();
        this.duration = in.readString();
        this.height = in.readString();
        this.width = in.readString();
        this.shootingTime = in.readString();
        this.vedioUrl = in.readString();
        this.size = (Long) in.readValue(Long.class.getClassLoader());
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its exact name and modifiers, public static final CREATOR, when
     * it unparcels a PublishBean, including inside lists and Intent extras.
     */
    public static final Parcelable.Creator<PublishBean> CREATOR = new Parcelable.Creator<PublishBean>() {
        @Override
        public PublishBean createFromParcel(Parcel source) {
            return new PublishBean(source);
        }

        @Override
        public PublishBean[] newArray(int size) {
            // Only allocates the array; each slot stays null until Android fills it.
            return new PublishBean[size];
        }
    };
}
