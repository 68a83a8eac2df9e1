/*
 * A centered popup offers a single-choice list of the user's schools and reports the tapped one.
 * It uses the same layout as the semester popup and sets its own title. setData reads the school
 * list and the current school from UserDataManager, and it must run before the popup is created. A
 * tap reports the school and closes at once, with no confirm step. The current school's ID goes
 * into the adapter only to highlight its row.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.School;
import com.jaltevio.littlecotton.entity.User;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class PopupSchoolView extends CenterPopupView {
    private Context context;
    private RecyclerView recyclerView;
    private List<School> schoolList;
    private String schoolID;
    public PopupSchoolView(@NonNull Context context) {
        super(context);
        this.context=context;
        
    }
    
    /**
     * If there is no user, both the list and the ID stay null. If there is a user but no current
     * school, the list is filled but no row is highlighted.
     */
    public void setData(){
        User user= UserDataManager.getUser();
        if(user==null){

            return;

        }
        schoolList =user.getSchools();
        School school=UserDataManager.getSchool();
        if(school==null){
            return;
        }
        schoolID=school.getId();

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView choos_title_tv=findViewById(R.id.choos_title);
        // The title is set in code because the layout is shared with the semester popup.
        choos_title_tv.setText("切换园所");
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The highlighted ID is fixed when the adapter is built. Taps do not move the highlight,
        // because the popup closes right after a tap.
        Adapter adapter = new Adapter(schoolList,schoolID);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            if(onItemClick!=null){

                School school= (School) adapter1.getData().get(position);
                onItemClick.click(school);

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
        return ConvertUtils.dp2px(380);
    }

    @Override
    protected int getPopupWidth() {
        // The width is 80% of the screen, for example 1080 px becomes 864 px.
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
        void click(School school);
    }

    public class Adapter extends BaseQuickAdapter<School, BaseViewHolder> {
        private String schoolID;

        public Adapter(List<School> data, String schoolID) {
            super(R.layout.item_popup_circle_choose, data);
            this.schoolID=schoolID;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, School item) {

            // A null schoolID matches no row, so every row gets the plain style. Both branches set
            // the background and the colour because rows are recycled.
            if(schoolID!=null&&schoolID.equals(item.getId())){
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
