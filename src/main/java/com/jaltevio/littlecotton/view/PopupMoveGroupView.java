/*
 * A bottom sheet lists groups in a four-column grid of round images with names, and reports the
 * chosen group on confirm. setData must run before onCreate; it also preselects the first group
 * when the list is not empty. Each tap updates both the popup's group field and the adapter's
 * copy, and the adapter restyles the row whose group ID matches. Confirm passes the current group
 * to the listener and closes; the group is null only when the list was empty. The close icon just
 * dismisses.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Group;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class PopupMoveGroupView extends BottomPopupView {
    private Context context;
    private RecyclerView recyclerView;
    private TextView btnConfirm;
    private List<Group> groups;
    /**
     * The selection shared by setData, item taps and the confirm button.
     */
    private Group group;
    private ImageView btnClose;
    public PopupMoveGroupView(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public void setData(List<Group> groups){

        this.groups=groups;
        // groups must not be null here, since size() is called on it. An empty list leaves group
        // null.
        if(groups.size()>0){
            group=groups.get(0);
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        btnClose = findViewById(R.id.btnClose);
        btnConfirm = findViewById(R.id.btnConfirm);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets the same column count, 4, as the layout manager, so its spacing
        // lines up with the grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ConvertUtils.dp2px(25), ConvertUtils.dp2px(15), false));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(115))/4,
                (ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(115))/4);
        Adapter adapter = new Adapter(groups);
        // Passes the preselected first group to the adapter so that it shows as selected on first
        // display.
        if(group!=null){
            adapter.setGroup(group);

        }
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            group=groups.get(position);
            adapter.setGroup(group);
            // A full refresh restyles both the old and the new selected rows.
            adapter.notifyDataSetChanged();

        });

        btnClose.setOnClickListener(v -> {

            dismiss();
        });


        btnConfirm.setOnClickListener(v -> {

            if (onItemClick != null) {
                onItemClick.click(group);

            }

            dismiss();
        });
        recyclerView.setAdapter(adapter);



    }

    @Override
    protected int getMaxHeight() {

        // The cap is 90% of the screen height, for example 2000 px becomes 1800 px.
        return ScreenUtils.getScreenHeight()*9/10;

    }


    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_move_group;
    }

    public interface OnItemClick {
        void click(Group group);
    }


    public class Adapter extends BaseQuickAdapter<Group, BaseViewHolder> {
        private Group group;
        public Adapter(List<Group> data) {
            super(R.layout.item_popup_match_child, data);

        }
        public void setGroup(Group group){
            this.group=group;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Group item) {


            // Groups are matched by ID. Each branch sets both the overlay flag and the name
            // colour, because recycled rows would otherwise keep the previous item's styling.
            if(group!=null&&group.getGroupId().equals(item.getGroupId())){
                holder.setGone(R.id.imgHeadLayer, true);
                holder.setTextColor(R.id.tvName, Color.parseColor("#FF8900"));
            }else{
                holder.setGone(R.id.imgHeadLayer, false);
                holder.setTextColor(R.id.tvName, Color.parseColor("#202020"));
            }
            ImageView avaterImg = holder.getView(R.id.imgHead);
            // The popup's context is used for Glide. The placeholder shows until the image loads,
            // then it is cropped to a circle.
            Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.imageol).circleCrop().into(avaterImg);
            holder.setText(R.id.tvName, item.getGroupName());
        }
    }
}
