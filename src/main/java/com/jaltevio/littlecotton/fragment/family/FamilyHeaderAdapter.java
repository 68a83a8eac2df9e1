/*
 * Binds family members into a header row, drawing a circular avatar and, for members not yet
 * invited, their role name in the single item layout. The last row is always drawn as an invite
 * button, whatever member object it holds, so the data list needs a trailing entry for it. A
 * button callback can be registered through setOnBtnClick.
 */
package com.jaltevio.littlecotton.fragment.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.FamilyMember;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FamilyHeaderAdapter extends BaseQuickAdapter<FamilyMember, BaseViewHolder> {
    private OnBtnClick onBtnClick;

    public FamilyHeaderAdapter() {
        // Starts with no data; items are supplied later through the base adapter.
        this(null);
    }

    public FamilyHeaderAdapter(@Nullable List<FamilyMember> data) {
        super(R.layout.item_family_header, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FamilyMember item) {
        ImageView imgView = helper.getView(R.id.imgHead);
        TextView textView = helper.getView(R.id.tvName);
        // 最后一项为邀请按钮
        if (getItemCount() - 1 == helper.getAdapterPosition()) {
            Glide.with(mContext)
                    .load("")
                    .circleCrop()
                    .placeholder(R.drawable.icon0o0)
                    .into(imgView);
            textView.setVisibility(View.GONE);
        } else {
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.imageol)
                    .into(imgView);
            // Invited members show only their avatar; the others also show their role name.
            if (item.getInvited()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.getRoleName());
            }
        }
    }


    /**
     * Callback for button taps with the tapped view and its adapter position, stored by
     * setOnBtnClick.
     */
    public interface OnBtnClick {
        void btnClick(View view, int position);
    }

    public void setOnBtnClick(OnBtnClick btnClick) {
        this.onBtnClick = btnClick;
    }
}
