/*
 * A centred popup that lists circles stored as JSON in the "xmh" preferences. One of the three
 * setData methods must run before onCreate to fill circleList and circleID. The adapter highlights
 * the row whose id equals circleID. A tap passes that row's Circle to OnItemClick and dismisses.
 * setDataAddSchool also puts a built entry at the top of the list.
 */
package com.jaltevio.littlecotton.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PopupCircleView extends CenterPopupView {
    private Context context;
    private List<CircleResponse.Circle> circleList;
    private RecyclerView recyclerView;
    /**
     * The id to highlight. When it is null, no row is highlighted.
     */
    private String circleID;
    private OnItemClick onItemClick;

    public PopupCircleView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setData() {
        String jsonString = SPUtils.getInstance("xmh").getString("xmh_circle_list");
        circleList = GsonUtils.fromJson(jsonString, new TypeToken<List<CircleResponse.Circle>>() {
        }.getType());
        String string = SPUtils.getInstance("xmh").getString("xmh_circle");
        // With no stored current circle, circleID keeps its earlier value, which is null on a
        // fresh popup.
        if (ObjectUtils.isEmpty(string)) {
            return;
        }
        CircleResponse.Circle circleChoose = GsonUtils.fromJson(string, CircleResponse.Circle.class);
        if (circleChoose != null && circleChoose.getCircleID() != null) {
            circleID = circleChoose.getCircleID();
        }
    }

    public void setDataAddSchool(CircleResponse.Circle circle) {
        String jsonString = SPUtils.getInstance("xmh").getString("xmh_circle_list");
        circleList = GsonUtils.fromJson(jsonString,
                new TypeToken<List<CircleResponse.Circle>>() {
                }.getType());
        // A missing stored list becomes an empty one, so the built entry can still be added.
        if (circleList==null){
            circleList = new ArrayList<>();
        }
        // The inner class is created through a CircleResponse instance, from the string "all".
        CircleResponse.Circle circleAdd = new CircleResponse().new Circle("all");
        circleAdd.setName("全部班级");
        String string = SPUtils.getInstance("xmh").getString("xmh_user");
        // With no stored user, the method returns before the entry is added and before circleID is
        // taken from the argument.
        if (ObjectUtils.isEmpty(string)) {
            return;
        }
        User user = GsonUtils.fromJson(string, User.class);
        // The school id comes from the user's first school, and only when there is at least one.
        if (user.getSchools() != null && user.getSchools().size() > 0) {
            circleAdd.setSchoolID(user.getSchools().get(0).getId());
        }
        circleAdd.setType(user.getRoleType());
        // Placed at index 0 so it is the first row. Only the list in memory changes; nothing is
        // written back to preferences.
        circleList.add(0, circleAdd);
        // A null circle keeps the earlier circleID.
        if (circle != null) {
            circleID = circle.getCircleID();
        }
    }

    /**
     * Like setData(), but the highlight comes from the argument instead of the stored choice.
     */
    public void setData(CircleResponse.Circle circle) {
        String jsonString = SPUtils.getInstance("xmh").getString("xmh_circle_list");
        circleList = GsonUtils.fromJson(jsonString, new TypeToken<List<CircleResponse.Circle>>() {
        }.getType());
        if (circle != null) {
            circleID = circle.getCircleID();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);

        //recycler_view
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //adapter
        Adapter adapter = new Adapter(circleList, circleID);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (onItemClick != null) {
                // The row is read from the adapter's data, so a tap on the built entry passes that
                // entry too.
                CircleResponse.Circle item = (CircleResponse.Circle) adapter1.getData().get(position);
                onItemClick.click(item);
            }
            // The popup closes even when no callback is set.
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
        // 380 dp converted to pixels.
        return ConvertUtils.dp2px(320 + 60);
    }

    @Override
    protected int getPopupWidth() {
        // 80% of screen width, so 1080 px gives 864.
        return ScreenUtils.getScreenWidth() * 8 / 10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_circle_choose;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void click(CircleResponse.Circle circle);
    }

    public class Adapter extends BaseQuickAdapter<CircleResponse.Circle, BaseViewHolder> {
        private String circleID;

        public Adapter(List<CircleResponse.Circle> data, String circleID) {
            super(R.layout.item_popup_circle_choose, data);
            this.circleID = circleID;
        }

        @Override
        protected void convert(BaseViewHolder holder, CircleResponse.Circle item) {
            // equals is called on circleID, so a row with a null id simply stays unhighlighted.
            // The match gets an orange background with white text; the rest get grey.
            if (circleID != null && circleID.equals(item.getCircleID())) {
                holder.setBackgroundRes(R.id.text, R.drawable.bg_ffa200_r50);
                holder.setTextColor(R.id.text, Color.parseColor("#FFFFFF"));
            } else {
                holder.setBackgroundRes(R.id.text, R.drawable.bg_f5f5f5_r50);
                holder.setTextColor(R.id.text, Color.parseColor("#7D7D7D"));
            }

            holder.setText(R.id.text, item.getName());
        }
    }
}
