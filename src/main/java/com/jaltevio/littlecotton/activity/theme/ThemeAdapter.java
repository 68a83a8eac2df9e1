/*
 * Shows subjects as rows. The row whose id equals selectedId gets the selected icon, white text
 * and the selected background; all other rows get the plain icon, grey text and the plain
 * background.
 */
package com.jaltevio.littlecotton.activity.theme;

import android.graphics.Color;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Subject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//主题adapter
public class ThemeAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {

    public ThemeAdapter(List<Subject> data) {
        super(R.layout.item_theme, data);
    }

    /**
     * Starts empty so that no row matches before a selection is made. It must never be null,
     * because convert calls equals on it.
     */
    private String selectedId = "";

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // Rebinds every row so that the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Subject item) {
        if (item == null) return;
        if (selectedId.equals(item.getId())) {
            helper.setImageResource(R.id.img, R.drawable.icon023b);
            helper.setTextColor(R.id.text, Color.WHITE);
            helper.itemView.setBackgroundResource(R.drawable.bg_ffa200_r10);
        } else {
            // Both branches set the image, text colour and background, so a reused row view never
            // keeps the style of the row it showed before.
            helper.setImageResource(R.id.img, R.drawable.icon023);
            helper.setTextColor(R.id.text, Color.parseColor("#7D7D7D"));
            helper.itemView.setBackgroundResource(R.drawable.bg_f5f5f5_r10);
        }
        helper.setText(R.id.text, item.getName());
    }
}
