/*
 * A bottom popup that shows children in a four-column grid for picking one. setData must run
 * before the popup is created, since onCreate builds the adapter from the list. Tapping a cell
 * only moves the highlight: the choice is kept in the popup's child field and mirrored into the
 * adapter. Confirm hands the current choice to OnItemClick and dismisses. Close dismisses without
 * any callback. An empty list shows the empty view in place of the grid.
 */
package com.jaltevio.littlecotton.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Child;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class PopupChooseChildView extends BottomPopupView {
    private Context context;
    private List<Child> children;
    /**
     * The current choice. It starts as the value given to setData, each tap replaces it, and
     * Confirm passes it out.
     */
    private Child child;
    private RecyclerView recyclerView;
    private ImageView btnClose;
    private TextView btnConfirm;
    private OnItemClick onItemClick;
    private LinearLayout emptyll;

    public PopupChooseChildView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setData(List<Child> children, Child child) {
        this.children = children;
        this.child = child;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        btnClose = findViewById(R.id.btnClose);
        btnConfirm = findViewById(R.id.btnConfirm);
        emptyll = findViewById(R.id.empty_view);

        //recycler_view
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ConvertUtils.dp2px(27), ConvertUtils.dp2px(15), false));

        //adapter
        Adapter adapter = new Adapter(children, child);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The whole list rebinds, so the old cell loses its highlight and the new one gains
            // it.
            child = children.get(position);
            adapter.setChild(child);
            adapter.notifyDataSetChanged();
        });

        //listener
        btnClose.setOnClickListener(v -> {
            dismiss();
        });
        btnConfirm.setOnClickListener(v -> {
            if (onItemClick != null) {
                // The child may be null if setData was given null and nothing was tapped.
                onItemClick.click(child);
            }
            // The popup closes whether or not a callback is set.
            dismiss();
        });

        recyclerView.setAdapter(adapter);
        if (children.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyll.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getMaxHeight() {
        // 90% of screen height, so 2000 px gives 1800.
        return ScreenUtils.getScreenHeight() * 9 / 10;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_child;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void click(Child child);
    }

    public class Adapter extends BaseQuickAdapter<Child, BaseViewHolder> {
        /**
         * The adapter's own copy of the selection, kept in step through setChild.
         */
        private Child child;

        public Adapter(List<Child> data, Child child) {
            super(R.layout.item_popup_match_child, data);
            this.child = child;
        }

        public void setChild(Child child) {
            this.child = child;
        }

        @Override
        protected void convert(BaseViewHolder holder, Child item) {
            // Ids are compared with equals. The matching item passes true to setGone for
            // imgHeadLayer and gets an orange name; every other item passes false and gets a dark
            // name.
            if (child != null && child.getId().equals(item.getId())) {
                holder.setGone(R.id.imgHeadLayer, true);
                holder.setTextColor(R.id.tvName, Color.parseColor("#FF8900"));
            } else {
                holder.setGone(R.id.imgHeadLayer, false);
                holder.setTextColor(R.id.tvName, Color.parseColor("#202020"));
            }
            ImageView imgHead = holder.getView(R.id.imgHead);
            // Null is checked first because the comparison with 0 unboxes the gender. Null, 0 and
            // any other value each get their own placeholder while the avatar loads with a circle
            // crop.
            if (item.getGender() == null) {
                Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.imageol).circleCrop().into(imgHead);
            } else if (item.getGender() == 0) {
                Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.iconimageb).circleCrop().into(imgHead);
            } else {
                Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.iconimagea).circleCrop().into(imgHead);
            }

            holder.setText(R.id.tvName, item.getName());
        }
    }
}
