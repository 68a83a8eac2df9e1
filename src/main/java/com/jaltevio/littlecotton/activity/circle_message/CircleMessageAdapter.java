/*
 * Draws one circle message row in one of three forms picked by uiType, which is set once for the
 * whole list. Form 0 shows the llType0 block with time, avatar, title and text. Forms 1 and 2 show
 * llType1 with an avatar, a resource thumbnail, a duration label for non-type-1 resources, and the
 * message. Form 1 also marks likes and formats replies.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import android.widget.TextView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.jz.JZUtils;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CircleMessageAdapter extends BaseQuickAdapter<CircleMessageResponse.Message, BaseViewHolder> {
    /**
     * Set by the activity; any value besides 0 and 1 takes the last branch.
     */
    private int uiType = 0;

    public CircleMessageAdapter(List<CircleMessageResponse.Message> data) {
        super(R.layout.item_circle_message, data);
    }

    public CircleMessageAdapter() {
        this(null);
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleMessageResponse.Message item) {
        // setGone(id, true) shows a view and false hides it, so each branch picks one of the two
        // row blocks.
        if (uiType == 0) {
            helper.setGone(R.id.llType0, true);
            helper.setGone(R.id.llType1, false);
            helper.setText(R.id.tvTimeType0, item.getLastTime());
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getContent().getAvatar(), helper.getView(R.id.imgHeadType0), 1);
            helper.setText(R.id.tvNameType0, item.getContent().getTitle());
            helper.setText(R.id.tvType0Dynamic, item.getContent().getMessage());
        } else if (uiType == 1) {
            helper.setGone(R.id.llType0, false);
            helper.setGone(R.id.llType1, true);
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getContent().getAvatar(), helper.getView(R.id.imgHead), 1);
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getContent().getResourceThumbnailUrl(), helper.getView(R.id.imgDynamic));
            // Resource type 1 hides the duration overlay. Any other type shows it, with
            // getDuration() times 1000 formatted by stringForTime; for example, 75 is passed as
            // 75000.
            if (item.getContent().getResourceType() == 1) {
                helper.setGone(R.id.simpleLayout, false);
            } else {
                helper.setGone(R.id.simpleLayout, true);
                helper.setText(R.id.tvTimeL, JZUtils.stringForTime(item.getContent().getDuration() * 1000));
            }
            helper.setText(R.id.tvTime, item.getLastTime());
            helper.setText(R.id.tvName, item.getContent().getTitle());
            TextView textView = helper.getView(R.id.tvMessage);
            // The like icon appears only on type "1004" messages; every other type hides it, so
            // recycled rows don't keep it.
            helper.setGone(R.id.imgLike, item.getType().equals("1004"));
            // Type "1006" text becomes "回复 " at 14sp, then the user name at 15sp and a line break
            // if the name isn't empty, then the message at 14sp if it isn't empty. create() puts
            // the result into textView.
            if (item.getType().equals("1006")) {
                SpanUtils spanUtils = SpanUtils.with(textView);
                spanUtils.append("回复 ").setFontSize(14, true);
                if (!item.getContent().getpUserName().isEmpty()) {
                    spanUtils.append(item.getContent().getpUserName()).setFontSize(15, true);
                    spanUtils.append("\n");
                }
                if (!item.getContent().getMessage().isEmpty()) {
                    spanUtils.append(item.getContent().getMessage()).setFontSize(14, true);
                }
                spanUtils.create();
            } else {
                textView.setText(item.getContent().getMessage());
            }
        } else {
            // Same as form 1, but the like icon is left untouched and the message is set as plain
            // text.
            helper.setGone(R.id.llType0, false);
            helper.setGone(R.id.llType1, true);
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getContent().getAvatar(), helper.getView(R.id.imgHead), 1);
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getContent().getResourceThumbnailUrl(), helper.getView(R.id.imgDynamic));
            if (item.getContent().getResourceType() == 1) {
                helper.setGone(R.id.simpleLayout, false);
            } else {
                helper.setGone(R.id.simpleLayout, true);
                helper.setText(R.id.tvTimeL, JZUtils.stringForTime(item.getContent().getDuration() * 1000));
            }
            helper.setText(R.id.tvTime, item.getLastTime());
            helper.setText(R.id.tvName, item.getContent().getTitle());
            TextView textView = helper.getView(R.id.tvMessage);
            textView.setText(item.getContent().getMessage());
        }
    }
}
