/*
 * Binds each FamilyBean as a row showing its converted time above a nested three-column grid of
 * its resources. Each bind gives the row's inner RecyclerView a fresh FamilyAlbumAdapter. A tap on
 * a grid cell reaches the listener set through setOnBtnClick with both the row position and the
 * cell position.
 */
package com.jaltevio.littlecotton.fragment.family;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.view.GridSpacingItemDecoration;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<FamilyBean, BaseViewHolder> {

    public FamilyAdapter(List<FamilyBean> data) {
        super(R.layout.item_family, data);
    }

    public FamilyAdapter() {
        this(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyBean item) {
        helper.setText(R.id.tvTime, ConvertHelper.convertTime(item.getTime()));
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new inner adapter is built on every bind, so a recycled row always shows the current
        // item's resources.
        FamilyAlbumAdapter adapter = new FamilyAlbumAdapter(item.getResources());
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        // Row views are recycled and convert runs again on them, so without this check another
        // spacing decoration would be added on each rebind and the gaps would keep growing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, space, space, false));
        }
        recyclerView.setLayoutManager(manager);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (onBtnClick != null) {
                // The row position is read when the tap happens, not when the row was bound, so it
                // stays right after rows are inserted or removed.
                onBtnClick.btnClick(view, helper.getAdapterPosition(), position);
            }
        });
    }

    /**
     * Three dp converted to pixels for the current screen density, then passed as both spacing
     * arguments of the grid decoration.
     */
    private int space = ConvertUtils.dp2px(3);

    private OnBtnClick onBtnClick;

    public void setOnBtnClick(OnBtnClick onBtnClick) {
        this.onBtnClick = onBtnClick;
    }

    public interface OnBtnClick {
        void btnClick(View view, int rowPosition, int itemPosition);
    }
}
