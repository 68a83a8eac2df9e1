/*
 * Shows each comment row as one styled line, made of the commenter, an optional reply target and
 * the text, and attaches a PromptViewHelper menu to it. Menu picks come back as a type code. 0
 * copies the comment text, and 1 deletes the comment, an option offered only when the current user
 * wrote it. 999 forwards to the adapter's item click listener. Deletion changes the list first and
 * calls the API directly through RetrofitManager.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Interaction;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.view.Promptview.ChatPromptViewManager;
import com.jaltevio.littlecotton.view.Promptview.Location;
import com.jaltevio.littlecotton.view.Promptview.PromptViewHelper;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Interaction, BaseViewHolder> {
    public CommentAdapter(List<Interaction> data) {
        super(R.layout.item_circle_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Interaction item) {
        // The spans are built in order. The row reads: commenter name, then the reply marker and
        // replied-to name when present, then a full-width colon, then the comment. Names are bold
        // in the darker color and the connecting text uses the lighter one. The colon is added
        // even when the commenter is missing.
        SpanUtils spanUtils = SpanUtils.with((TextView) helper.getView(R.id.tvComment));
        if (item.getInteractor() != null) {
            String interactorName = item.getInteractor().getName();
            spanUtils.append(interactorName).setForegroundColor(Color.parseColor("#1E1E1E")).setBold();
        }
        if (item.getBeReplieder() != null) {
            String beRepliederName = item.getBeReplieder().getName();
            spanUtils.append(" 回复 ").setForegroundColor(Color.parseColor("#4B4B4B"));
            spanUtils.append(beRepliederName).setForegroundColor(Color.parseColor("#1E1E1E")).setBold();
        }
        spanUtils.append("：").setForegroundColor(Color.parseColor("#1E1E1E"));
        if (item.getComment() != null) {
            spanUtils.append(item.getComment()).setForegroundColor(Color.parseColor("#4B4B4B"));
        }
        // create applies the built text to the TextView passed to with.
        spanUtils.create();
        // The item view's context is cast to Activity, so the list must be inflated with an
        // Activity context. A new helper is made on every bind.
        PromptViewHelper promptViewHelper = new PromptViewHelper((Activity) helper.itemView.getContext());
        // 自己的评论才可删除
        if (item.getInteractor() != null && item.getInteractor().getId().equals(UserDataManager.getUser().getId())) {
            // Menu options map to type by position, so the first option is 0 and the second is 1.
            // Only rows whose commenter ID equals the current user's ID get the second option.
            promptViewHelper.setPromptViewManager(new ChatPromptViewManager((Activity) helper.itemView.getContext(), new String[]{"复制"
                    , "删除"}, Location.TOP_LEFT));
        } else {
            promptViewHelper.setPromptViewManager(new ChatPromptViewManager((Activity) helper.itemView.getContext(), new String[]{"复制"}, Location.TOP_LEFT));
        }
        promptViewHelper.addPrompt(helper.getView(R.id.tvComment));
        promptViewHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                switch (type) {
                    case 0:
                        ClipboardManager cmb = (ClipboardManager) helper.itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Only the comment text is copied, without the names.
                        ClipData myClip = ClipData.newPlainText("Label", item.getComment());
                        cmb.setPrimaryClip(myClip);
                        break;
                    case 1:
                        // The row is removed locally before the request is sent, and put back if
                        // the deletion fails (the error itself is shown by BaseObserver).
                        int index = CommentAdapter.this.getData().indexOf(item);
                        CommentAdapter.this.remove(index);
                        JSONObject object = new JSONObject();
                        // The server identifies the comment by its interaction ID and type.
                        object.put("interactionID", item.getId());
                        object.put("type", item.getType());
                        RetrofitManager.getApiService().deleteComment(object).compose(new CommonTransformer<>())
                                .subscribe(new BaseObserver(new OnBaseCallback() {
                                    @Override
                                    public void success(String s) {

                                    }

                                    @Override
                                    public void error(ApiException e) {
                                        // The item goes back at the index it had when it was
                                        // removed. It is added to the data list directly, so
                                        // notifyDataSetChanged is needed to redraw.
                                        CommentAdapter.this.getData().add(index, item);
                                        CommentAdapter.this.notifyDataSetChanged();
                                    }
                                }));
                        break;
                    case 999:
                        // Forwards to the adapter's own item click listener with the comment view
                        // and the row's current adapter position.
                        getOnItemClickListener().onItemClick(CommentAdapter.this, helper.getView(R.id.tvComment), helper.getAdapterPosition());
                        break;
                }
            }
        });
    }
}
