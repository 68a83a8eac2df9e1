/*
 * Bottom popup for choosing a child from a four-column grid or typing a name for a new one, with
 * the result returned through OnItemClick. setData stores the list and the starting id, and finds
 * the starting Child by matching ids; onCreate then fills the name box from it. Tapping a grid
 * item updates childId, childModel and the adapter highlight together, then writes that child's
 * name into the box. Typing a name that differs from the selection replaces childModel with a new
 * Child that has no id, so confirm passes either an existing child or a new name. A separate
 * method can watch the window for the soft keyboard and report changes to a listener.
 */
package com.jaltevio.littlecotton.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PopupMatchChildView extends BottomPopupView {

    private List<Child> children;

    /**
     * Holds the current selection: either an item of children or a Child built from typed text.
     */
    private Child childModel;

    private String childId;

    /**
     * Keeps the id passed to setData unchanged, so confirm can restore it onto a Child that has no
     * id.
     */
    private String originalChildId;

    private RecyclerView recyclerView;


    private EditText editNameTv;

    private OnItemClick onItemClick;

    private LinearLayout interval;

    private Context context;

    private ImageView btnClose;
    private TextView btnConfirm;

    public PopupMatchChildView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setData(List<Child> children, String childId) {
        this.children = children;
        this.childId = childId;
        this.originalChildId = childId;
        // Stops at the first child whose id matches. If none matches, childModel keeps whatever
        // value it had before.
        for(Child c : children) {
            if(c.getId().equals(childId)) {
                childModel = c;
                break;
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_match_child;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        // Sets the minimum height to the screen width, so the grid area stays roughly square even
        // when it has few items.
        recyclerView.setMinimumHeight(ScreenUtils.getScreenWidth());
        btnClose = findViewById(R.id.btnClose);
        btnConfirm = findViewById(R.id.btnConfirm);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ConvertUtils.dp2px(25),ConvertUtils.dp2px(15),false));
        interval = findViewById(R.id.interval);

        // Hides the interval section when there are no children to pick from.
        if (children.size() == 0){
            interval.setVisibility(View.GONE);
        }else {
            interval.setVisibility(View.VISIBLE);
        }

        Adapter adapter = new Adapter(children,childId);
        // Setting the text here fires afterTextChanged, but the text then equals childModel's
        // name, so the selection is kept. The cursor is placed at the end of the name.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            childId = children.get(position).getId();
            childModel = children.get(position);
            adapter.setChildId(childId);
            adapter.notifyDataSetChanged();
            editNameTv.setText(childModel.getName());
            editNameTv.setSelection(childModel.getName().length());
        });
        btnClose.setOnClickListener(v -> {
            dismiss();
        });

        btnConfirm.setOnClickListener(v -> {
            if (onItemClick != null && childModel != null) {
                // If typing replaced the selection and the original id contains "Child", that id
                // is moved onto the new Child.
                if(childModel.getId() == null && originalChildId != null && originalChildId.contains("Child")) {
                    childModel.setId(originalChildId);
                }

                // If an existing child has both the same id and the same name, the name is blanked
                // before the callback. For example, picking the child with id X and name "Ann" and
                // leaving the name unchanged sends id X with name "".
                if(childModel.getId() != null) {
                    for(Child c : children) {
                        if(c.getId().equals(childModel.getId()) && c.getName().equals(childModel.getName())) {
                            childModel.setName("");
                        }
                    }
                }
                // The callback runs only when both a listener and a selection exist, while dismiss
                // runs in every case.
                onItemClick.click(childModel);
            }
            dismiss();
        });

        recyclerView.setAdapter(adapter);
        // editNameTv is looked up after the click listener is created. That listener reads it only
        // when an item is tapped, by which time it has been assigned.
        editNameTv = findViewById(R.id.editNameTv);
        // The box is filled before the watcher is added, so this first setText does not trigger
        // it.
        if (childModel!=null) {
            editNameTv.setText(childModel.getName());
            editNameTv.setSelection(childModel.getName().length());
        }

        editNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println(charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If the text no longer equals the selected name, the selection is replaced by a
                // new Child with no id that holds the typed text, and the highlight is cleared.
                if (childModel == null || !childModel.getName().equals(editable.toString())) {
                    Child child = new Child();
                    child.setName(editable.toString());
                    childModel = child;
                    childId = null;
                    adapter.setChildId(childId);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 70% of the screen height.
        return ScreenUtils.getScreenHeight()*7/10;
    }

    public class Adapter extends BaseQuickAdapter<Child, BaseViewHolder> {

        private String childId;

        public Adapter(@Nullable List<Child> data, String childId) {
            super(R.layout.item_popup_match_child, data);
            this.childId = childId;
        }

        public void setChildId(String childId){
            this.childId = childId;
        }

        @Override
        protected void convert(BaseViewHolder helper, Child item) {
            // The item matching childId gets its highlight layer and an orange name. A null
            // childId, as set after typing, highlights no item.
            if (childId != null && childId.equals(item.getId())) {
                helper.setGone(R.id.imgHeadLayer, true);
                helper.setTextColor(R.id.tvName, Color.parseColor("#FF8900"));
            } else {
                helper.setGone(R.id.imgHeadLayer, false);
                helper.setTextColor(R.id.tvName, Color.parseColor("#202020"));
            }

            ImageView imgHead = helper.getView(R.id.imgHead);
            if(item.getGender()==null){
                Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.imageol).circleCrop().into(imgHead);
            }else {
                if (item.getGender()==0){
                    Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.iconimageb).circleCrop().into(imgHead);
                }else {
                    Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.iconimagea).circleCrop().into(imgHead);
                }
            }
            helper.setText(R.id.tvName, item.getName());
        }
    }

    public interface OnItemClick {
        void click(Child child);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Set through setListener. It must be set before the keyboard state changes, because the
     * layout callback calls it without a check.
     */
    IKeyBoardVisibleListener listener;

    interface IKeyBoardVisibleListener {

        void onSoftKeyBoardVisible(boolean visible,int windowBottom);

    }

    public void setListener(IKeyBoardVisibleListener listener){
        this.listener = listener;
    }


    /**
     * 用于保存前一次布局变化是否为键盘弹出状态
     */
    boolean isVisiableForLast = false;

    public void addOnSoftKeyBoardVisibleListener() {
        // Casts context to Activity, so the popup must have been built with an Activity context
        // for this method to work.
        final View decorView = ((Activity) context).getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout ()
            {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int differ =height-displayHeight;
                // The keyboard counts as visible when the visible frame is under 80% of the decor
                // height. For example, a 2000 px decor with a 1200 px frame gives 0.6, so it is
                // visible with differ = 800.
                boolean visible = ((double) displayHeight / height) < 0.8;
                // The listener is notified only when visibility changes from the last layout, not
                // on every layout pass.
                if (visible != isVisiableForLast)
                {
                    listener.onSoftKeyBoardVisible(visible,differ);
                }
                isVisiableForLast = visible;

            }
        });

    }

}
