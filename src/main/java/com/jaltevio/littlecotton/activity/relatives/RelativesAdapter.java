/*
 * Renders each non-parent family member as a row with a circular avatar, the role name and an
 * invite button. The activity supplies rows through setNewData and handles invite taps through its
 * item-child click listener.
 */
package com.jaltevio.littlecotton.activity.relatives;

import android.widget.ImageView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.FamilyMember;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RelativesAdapter extends BaseQuickAdapter<FamilyMember, BaseViewHolder> {
    public RelativesAdapter() {
        // Starts with no rows; the activity fills the list later from the family observer.
        this(null);
    }

    public RelativesAdapter(List<FamilyMember> data) {
        super(R.layout.item_relatives, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMember item) {
        Glide.with(mContext).load(item.getAvatar()).circleCrop().into((ImageView) helper.getView(R.id.imgHead));
        helper.setText(R.id.tvName, item.getRoleName());
        // The invite button is shown only for members not yet invited and is removed from the
        // layout for invited ones.
        if (item.getInvited()) {
            helper.setGone(R.id.tvInvite, false);
        } else {
            helper.setGone(R.id.tvInvite, true);
        }
        // Registering the child is what routes tvInvite taps to the activity's
        // OnItemChildClickListener; without it the invite button would do nothing.
        helper.addOnClickListener(R.id.tvInvite);
    }
}
