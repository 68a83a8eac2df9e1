/*
 * A centered popup offers a single-choice list of semesters. It uses the same layout as the school
 * popup and sets its own title. setData pulls the semester list and the current semester from
 * UserDataManager, and it must run before the popup is created. Tapping a row reports that
 * semester to the listener and closes at once. The current semester is passed to the adapter only
 * so its row can be highlighted.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.fragment.mine.SemesterBean;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class PopupYearView extends CenterPopupView {
    private Context context;
    private RecyclerView recyclerView;
    private List<SemesterBean> years;
    private SemesterBean year;
    public PopupYearView(@NonNull Context context) {
        super(context);
        this.context=context;
        
    }
    
    /**
     * If there is no user, both the list and the selection stay null. getSchoolYear must return an
     * object, since getLabel is called on it. An empty label fills the list but selects nothing.
     */
    public void setData(){

        if(UserDataManager.getUser()==null){

            return;

        }
         years=UserDataManager.getSchoolYears();
         SemesterBean semesterBean=UserDataManager.getSchoolYear();
         if(TextUtils.isEmpty(semesterBean.getLabel())){
             return;

         }
         year=semesterBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView choos_title_tv=findViewById(R.id.choos_title);
        // The title is set here because the layout is shared with the school popup.
        choos_title_tv.setText("切换学期");

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The highlight is fixed at construction. It never needs updating, because a tap closes
        // the popup.
        Adapter adapter = new Adapter(years,year);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            if(onItemClick!=null){

                SemesterBean semester= (SemesterBean) adapter1.getData().get(position);
                onItemClick.click(semester);

            }
            // Closes whether or not a listener is set.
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
        // The cap is 380dp converted to pixels for the screen density.
        return ConvertUtils.dp2px(380);
    }

    @Override
    protected int getPopupWidth() {
        // The width is 80% of the screen, computed in integer math with the multiply first.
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
        return R.layout.popup_circle_choose;
    }

    public interface OnItemClick {
        void click(SemesterBean semester);
    }

    public class Adapter extends BaseQuickAdapter<SemesterBean, BaseViewHolder> {
        private SemesterBean selyear;

        public Adapter(List<SemesterBean> data, SemesterBean selyear) {
            super(R.layout.item_popup_circle_choose, data);
            this.selyear=selyear;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SemesterBean item) {

            // Semesters are matched by label, as elsewhere: the stored ones are separate copies.
            if(selyear!=null&&selyear.getLabel().equals(item.getLabel())){
                // Each branch sets both the background and the text colour, because recycled rows
                // would otherwise keep the previous styling.
                holder.setBackgroundRes(R.id.text, R.drawable.bg_ffa200_r50);
                holder.setTextColor(R.id.text, Color.parseColor("#FFFFFF"));

            }else{
                holder.setBackgroundRes(R.id.text, R.drawable.bg_f5f5f5_r50);
                holder.setTextColor(R.id.text, Color.parseColor("#7D7D7D"));


            }
            // The label is both the displayed text and the key used to match the selected
            // semester.
            holder.setText(R.id.text, item.getLabel());
        }
    }
}
