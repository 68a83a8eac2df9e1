/*
 * Centered popup that lists families in a two-column grid and marks the current one, identified by
 * familyId. setData must run before onCreate, because the adapter receives familyList and compares
 * each family's id with familyId while binding. A tap reports only the tapped position to the
 * callback and closes the popup, so the caller maps that position back into its own list.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Family;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class PopupFamilyView extends CenterPopupView {

    private String familyId;

    private RecyclerView recyclerView;

    private List<Family> familyList;

    private OnItemClick onItemClick;

    private Context context;


    public PopupFamilyView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setData(List<Family> familyList,String familyId){
        this.familyList = familyList;
        this.familyId = familyId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        // Sets up two columns, with both 20 dp spacing values converted to pixels for the
        // decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        GridSpacingItemDecoration gridSpacingItemDecoration=new GridSpacingItemDecoration(2, ConvertUtils.dp2px(20),ConvertUtils.dp2px(20),false);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        Adapter adapter = new Adapter(familyList);
        // The popup dismisses after every tap, whether or not a callback is set.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (onItemClick != null){
                onItemClick.click(position);
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_family;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        // The height cap is computed from the screen width, not its height, so the maximum height
        // equals the 80% width.
        return ScreenUtils.getScreenWidth()*8/10;
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth()*8/10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    public class Adapter extends BaseQuickAdapter<Family, BaseViewHolder> {

        public Adapter(@Nullable List<Family> data) {
            super(R.layout.item_popup_family, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Family item) {
            ImageView imgHeader = helper.getView(R.id.imgHeader);
            // The header image comes from the first child's avatar, so each family needs at least
            // one child to bind.
            Glide.with(mContext).load(item.getChildren().get(0).getAvatar()).circleCrop().into(imgHeader);

            // The current family gets orange text with both marker views shown, and every other
            // family gets dark text with them hidden. Rows are recycled, so both branches set
            // every property.
            if (familyId.equals(item.getId())){
                helper.setTextColor(R.id.text, Color.parseColor("#FF8900"));
                helper.setGone(R.id.view,true);
                helper.setGone(R.id.img,true);
            }else {
                helper.setTextColor(R.id.text, Color.parseColor("#202020"));
                helper.setGone(R.id.view,false);
                helper.setGone(R.id.img,false);
            }
            helper.setText(R.id.text,item.getName());
        }
    }

    public interface OnItemClick {
        void click(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
