/*
 * Shows a centered popup that lists candidate children in a horizontal row, so the user can either
 * merge into one of them or create a new record. setData must be called before the popup is
 * created, because onCreate hands childList straight to the adapter. Tapping an avatar stores that
 * child and passes it to the adapter, which redraws every row so only the matching one shows its
 * highlight layer. The sure button reports the choice as "merge" and the create button reports
 * "creat", and each then dismisses the popup.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.BetterRecyclerView;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class PopupDuplicatView extends CenterPopupView {

    private BetterRecyclerView recyclerView;

    private List<Child> childList;

    /**
     * Holds the child picked by tapping. It stays null until the first tap, which the sure button
     * checks before reporting.
     */
    private Child child;

    private OnItemClick onItemClick;

    private TextView btnSure,btnCreat;

    private Context context;
    private String title;


    public PopupDuplicatView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setData(List<Child> childList,String title) {
        this.childList = childList;
        this.title = title;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        btnSure = findViewById(R.id.sureTV);
        btnCreat = findViewById(R.id.creatTV);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The constructor does not store its second argument, so the highlight comes only from
        // setChild calls made after taps.
        Adapter adapter = new Adapter(childList,null);

        // All rows are redrawn because the previous highlight sits in a different row, and that
        // row must be reset.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            child = childList.get(position);
            adapter.setChild(child);
            adapter.notifyDataSetChanged();
        });

        // With nothing selected, this button only shows a centered toast and the popup stays open.
        btnSure.setOnClickListener(v -> {
            if (child == null){
                ToastUtil.showToastCenter("请点击头像选择宝宝");
            }else {
                if (onItemClick != null){
                    onItemClick.click(child,"merge");
                }
                dismiss();
            }
        });
        // Create needs no selection, so child is passed through as it is: null, or the last avatar
        // tapped.
        btnCreat.setOnClickListener(v -> {
                if (onItemClick != null){
                    onItemClick.click(child,"creat");
                }
                dismiss();
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_duplication;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 380 dp, converted to pixels for the current screen density.
        return ConvertUtils.dp2px(380);
    }

    @Override
    protected int getPopupWidth() {
        // The popup takes 80% of the screen width. For example, a 1080 px screen gives 1080*8/10 =
        // 864 px, with integer division truncating any remainder.
        return ScreenUtils.getScreenWidth() * 8 / 10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    public class Adapter extends BaseQuickAdapter<Child, BaseViewHolder> {

        private Child child;

        public Adapter(@Nullable List<Child> data,Child child) {
            super(R.layout.item_popup_du, data);
        }

        public void setChild(Child child){
            this.child = child;
        }

        @Override
        protected void convert(BaseViewHolder helper, Child item) {
            // The highlight layer shows only for the item whose id equals the selected child's id.
            // With no selection, every layer is hidden.
            if (child != null) {
                if (child.getId().equals(item.getId())) {
                    helper.setGone(R.id.imgHeadLayer, true);
                } else {
                    helper.setGone(R.id.imgHeadLayer, false);
                }
            }else {
                helper.setGone(R.id.imgHeadLayer, false);
            }

            ImageView imgHead = helper.getView(R.id.imgHead);
            // The placeholder shown while the avatar loads depends on gender: null, 0 and any
            // other value each use their own drawable, and the image is cropped to a circle.
            if (item.getGender() == null){
                Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.imageol).circleCrop().into(imgHead);
            }else {
                if (item.getGender() == 0){
                    Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.iconimageb).circleCrop().into(imgHead);
                }else {
                    Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.iconimagea).circleCrop().into(imgHead);
                }
            }
        }
    }

    public interface OnItemClick {
        void click(Child child, String type);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
