/*
 * A centered popup lists themes as pill-style text rows and reports the one the user picks. The
 * constructor loads the list itself from a JSON string in shared preferences, so callers do not
 * need to supply data. Tapping a row records the subject both in the popup and in the adapter,
 * whose setSubject redraws every row so only the matching ID is highlighted. Confirm hands the
 * subject to the listener but does not call dismiss itself. Cancel closes the popup.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class PopupMoveThemeView extends CenterPopupView {
    private Context context;
    private RecyclerView recyclerView;
    private List<Subject> subjectList;
    private Subject subject;

    public PopupMoveThemeView(@NonNull Context context) {
        super(context);
        this.context=context;
        setData();

    }

    /**
     * Reads the "xmh_theme_list" string from the "xmh" preference file. It is parsed with a
     * TypeToken because a plain List class would lose the Subject element type to erasure.
     */
    public void setData(){
        SPUtils spUtils= SPUtils.getInstance("xmh");
        subjectList= GsonUtils.fromJson(spUtils.getString("xmh_theme_list"), new TypeToken<List<Subject>>() {}.getType());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        Adapter adapter = new Adapter(subjectList);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            // The item is taken from the adapter's own data list at the tapped position.
            subject= (Subject) adapter1.getData().get(position);
            // No separate notify call is needed here, because setSubject refreshes the list
            // itself.
            adapter.setSubject(subject);

        });
        recyclerView.setAdapter(adapter);

        TextView canceltv=findViewById(R.id.canceltv);
        canceltv.setOnClickListener(v -> {

            dismiss();

        });

        TextView suretv= findViewById(R.id.suretv);
        suretv.setOnClickListener(v -> {

            // Both a selection and a listener are required. If either is missing, the toast asking
            // the user to choose a theme is shown, even when a subject is already picked.
            if(subject!=null&&onItemClick!=null){
                onItemClick.click(subject);
                return;
            }
            ToastUtil.showToastCenter("请选择您要移动到的主题");



        });

    }



    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return ConvertUtils.dp2px(380);
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth()*8/10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    private PopupMoveThemeView.OnItemClick onItemClick;

    public void setOnItemClick(PopupMoveThemeView.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_movetheme;
    }

    public interface OnItemClick {
        void click(Subject subject);
    }

    public class Adapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
        private   Subject subject;
        public Adapter(List<Subject> data) {
            super(R.layout.item_popup_circle_choose, data);

        }
        public void setSubject(Subject subject){
            this.subject=subject;
            // The refresh sits inside the setter, so every change of selection restyles all rows.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Subject item) {

            // Subjects are matched by ID. Each branch sets both the background and the text
            // colour, because recycled rows keep the last styling they were given.
            if(subject!=null&&subject.getId().equals(item.getId())){
                holder.setBackgroundRes(R.id.text, R.drawable.bg_ffa200_r50);
                holder.setTextColor(R.id.text, Color.parseColor("#FFFFFF"));
            }else{
                holder.setBackgroundRes(R.id.text, R.drawable.bg_f5f5f5_r50);
                holder.setTextColor(R.id.text, Color.parseColor("#7D7D7D"));


            }
            holder.setText(R.id.text, item.getName());
        }
    }
}
