package com.jaltevio.littlecotton.fragment.message;

import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * Reply of message/getMessageContentNew: one entry per message category with its unread count.
 */
public class MessageResponse extends ApiResponse {

    private List<MessageContent> messageContent;

    public List<MessageContent> getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(List<MessageContent> messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * messageType is the category ("dynamic", "interaction", "system") as getMessageList takes it.
     */
    public class MessageContent {

        private String messageType;
        private int unReadNum;

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public int getUnReadNum() {
            return unReadNum;
        }

        public void setUnReadNum(int unReadNum) {
            this.unReadNum = unReadNum;
        }
    }
}
