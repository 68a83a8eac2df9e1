/*
 * Holds one parsed page of circle messages: the ApiResponse envelope plus lastID and a list of
 * Message. Each Message carries a type, a time and a Content with an avatar, a title, the text and
 * an optional resource thumbnail. The classes only store what is parsed into them and check or
 * convert no value.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * One page of messages of a category; lastID is the cursor of the next page.
 */
public class CircleMessageResponse extends ApiResponse {

    /**
     * The cursor for the next request, kept as the string it arrived as.
     */
    private String lastID;
    /**
     * Null when the reply has no messageList, so callers must check it before iterating.
     */
    private List<Message> messageList;

    public String getLastID() {
        return lastID;
    }

    public void setLastID(String lastID) {
        this.lastID = lastID;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    /**
     * type "1004" is a like, "1006" a reply; lastTime is shown as given.
     */
    public class Message {

        /**
         * Kept as a string, so a type is compared as text, for example "1004", not as a number.
         */
        private String type;
        private String lastTime;
        private Content content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    /**
     * resourceType 1 is a photo; duration is in seconds; pUserName is the user replied to.
     */
    public class Content {

        private String avatar;
        private String title;
        private String message;
        private String resourceThumbnailUrl;
        /**
         * An int, so a missing value reads as 0, which differs from the photo value 1.
         */
        private int resourceType;
        /**
         * Also reads as 0 when the field is absent.
         */
        private int duration;
        /**
         * Its getter is getpUserName, with a lowercase p after get, matching the field as written.
         */
        private String pUserName;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getResourceThumbnailUrl() {
            return resourceThumbnailUrl;
        }

        public void setResourceThumbnailUrl(String resourceThumbnailUrl) {
            this.resourceThumbnailUrl = resourceThumbnailUrl;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getpUserName() {
            return pUserName;
        }

        public void setpUserName(String pUserName) {
            this.pUserName = pUserName;
        }
    }
}
