/*
 * A centered popup shows a horizontal row of round face images and lets the user pick one before
 * confirming. setData must be called before the popup is created, because onCreate hands that list
 * to the adapter. Tapping an item stores the face in the popup and gives the same object to the
 * adapter, which then redraws every row and marks the one whose face ID matches. Confirm shows a
 * centered toast and stays open while nothing is picked; otherwise it reports the face to the
 * registered listener and closes. Cancel only closes.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.BetterRecyclerView;
import com.jaltevio.littlecotton.entity.Face;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class PopupMoveFacesView extends CenterPopupView {
    private Context context;
    private BetterRecyclerView recyclerView;
    private List<Face> faces;
    private TextView btnSure,btnCancel;
    /**
     * The current selection. It stays null until the user taps an item, and that null is what the
     * confirm button checks.
     */
    private Face face;
    public PopupMoveFacesView(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public void setData(List<Face> faces){

        this.faces=faces;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        btnSure = findViewById(R.id.sureTV);
        btnCancel = findViewById(R.id.cancelTV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // On a first create, face is still null here, so no row starts marked.
        Adapter adapter = new Adapter(faces,face);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            // This reads from the popup's own list by position, so the adapter must have been
            // built from this same list.
            face = faces.get(position);
            adapter.setFace(face);
            // A full refresh is needed because two rows change: the one that was selected and the
            // one that now is.
            adapter.notifyDataSetChanged();


        });

        btnSure.setOnClickListener(v -> {
            if(face==null){
                ToastUtil.showToastCenter("请选择其中一张人脸");
                return;
            }
            if (onItemClick != null) {
                onItemClick.click(face);

            }

            dismiss();

        });

        btnCancel.setOnClickListener(v -> {

            dismiss();
        });

        recyclerView.setAdapter(adapter);

    }



    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        // The cap is 380dp converted to pixels for the current screen density.
        return ConvertUtils.dp2px(380);
    }

    @Override
    protected int getPopupWidth() {
        // The width is 80% of the screen, for example 1080 px becomes 864 px. The multiply runs
        // before the integer divide, so no fraction is lost early.
        return ScreenUtils.getScreenWidth()*8/10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_movefaces;
    }

    public interface OnItemClick {
        void click(Face face);
    }

    public class Adapter extends BaseQuickAdapter<Face, BaseViewHolder> {
        /**
         * The adapter's copy of the selection. The constructor's face argument is not stored, so
         * this is only set through setFace.
         */
        private Face face;
        public Adapter(List<Face> data, Face face) {
            super(R.layout.item_popup_du, data);

        }
        public void setFace(Face face){
            this.face=face;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Face item) {

            // Faces are compared by ID, not by reference. Each branch sets the overlay flag
            // because recycled rows keep the state of the item they last showed.
            if(face!=null&&face.getFaceID().equals(item.getFaceID())){
                holder.setGone(R.id.imgHeadLayer, true);
            }else{
                holder.setGone(R.id.imgHeadLayer, false);
            }
            ImageView avaterImg = holder.getView(R.id.imgHead);
            // Glide shows the placeholder until the URL loads, then crops the image to a circle.
            Glide.with(context).load(item.getFaceUrl()).placeholder(R.drawable.imageol).circleCrop().into(avaterImg);

        }
    }
}
