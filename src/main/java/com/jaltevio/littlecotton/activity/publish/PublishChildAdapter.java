/*
 * Shows children as pill labels and highlights the one whose id equals childId. Tapping a label
 * stores that child's id and redraws every row, so the highlight moves to the tapped child.
 */
package com.jaltevio.littlecotton.activity.publish;

import android.graphics.Color;
import android.widget.TextView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Child;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PublishChildAdapter extends BaseQuickAdapter<Child, BaseViewHolder> {

    /**
     * Compared with equals against each child's id in convert, so it must never be set to null
     * through setChildId.
     */
    private  String childId="";



    public PublishChildAdapter(int layoutResId){
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder holder, Child child) {
        TextView textView = holder.getView(R.id.text);
        textView.setText(child.getName());
        if (childId.equals(child.getId())) {
            holder.setBackgroundRes(R.id.text, R.drawable.bg_ffa200_r50);
            holder.setTextColor(R.id.text, Color.parseColor("#FFFFFF"));
        } else {
            holder.setBackgroundRes(R.id.text, R.drawable.bg_f5f5f5_r50);
            holder.setTextColor(R.id.text, Color.parseColor("#7D7D7D"));
        }
        textView.setOnClickListener(v -> {
            childId = child.getId();
            // A full redraw is needed because the previously highlighted row also has to switch
            // back to the grey style.
            notifyDataSetChanged();
        });
    }

    public String getChildId() {
        return childId;
    }

    /**
     * Does not redraw; rows already on screen keep their old highlight until the caller notifies
     * the adapter.
     */
    public void setChildId(String childId) {
        this.childId = childId;
    }
}
