package com.jaltevio.littlecotton.fragment.message;

import com.jaltevio.littlecotton.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * One row per message category: its name and, when above 0, its unread count.
 */
public class MessageAdapter extends BaseQuickAdapter<MessageResponse.MessageContent, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.item_message, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageResponse.MessageContent item) {
        helper.setText(R.id.tvMessageTitle, convertTitle(item.getMessageType()));
        // setGone takes visibility: true shows the count.
        helper.setGone(R.id.tvUnReadNum, item.getUnReadNum() > 0);
        helper.setText(R.id.tvUnReadNum, String.valueOf(item.getUnReadNum()));
    }

    /**
     * The titles CircleMessageActivity shows for the same types.
     */
    static String convertTitle(String messageType) {
        if (messageType == null) {
            return "";
        }
        switch (messageType) {
            case "dynamic":
                return "班级圈动态";
            case "interaction":
                return "互动消息";
            case "system":
                return "系统消息";
        }
        return "";
    }
}
