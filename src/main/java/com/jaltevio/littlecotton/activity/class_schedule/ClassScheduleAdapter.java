/*
 * Colours each subject row by album progress, judged from its media counts. A row is grey with
 * not-started icons when nothing is filled, uses white text on the in-progress shape while filled
 * is below needed, and uses the done shape otherwise.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import com.jaltevio.littlecotton.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassScheduleAdapter extends BaseQuickAdapter<ClassScheduleResponse.ClassSchedule, BaseViewHolder> {

    public ClassScheduleAdapter() {
        this(null);
    }

    public ClassScheduleAdapter(List<ClassScheduleResponse.ClassSchedule> data) {
        super(R.layout.item_circle_classschedule, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassScheduleResponse.ClassSchedule item) {
        helper.setText(R.id.schedule_themetv, item.getSubjectName());
        // Missing counts read as 0, so a row with no data shows as not started.
        if (item.getFilledMediaCount() == 0) {
            //第一个 无影像
            helper.setBackgroundRes(R.id.schedule_layout, R.drawable.nostart_schedule_shape);
            helper.setTextColor(R.id.schedule_themetv, 0xff7d7d7d);
            helper.setImageResource(R.id.schedule_leftiv, R.drawable.icon_094);
            helper.setImageResource(R.id.schedule_rightiv, R.drawable.iconc097);
        } else if (item.getFilledMediaCount() > 0 && item.getFilledMediaCount() < item.getNeededMediaCount()) {
            //第二个 影集制作中
            helper.setBackgroundRes(R.id.schedule_layout, R.drawable.scheduling_shape);
            helper.setTextColor(R.id.schedule_themetv, 0xffffffff);
            helper.setImageResource(R.id.schedule_leftiv, R.drawable.icon_095);
            helper.setImageResource(R.id.schedule_rightiv, R.drawable.iconc098);

        } else {
            //第三个 影集完成
            helper.setBackgroundRes(R.id.schedule_layout, R.drawable.done_schedule_shape);
            helper.setTextColor(R.id.schedule_themetv, 0xffffffff);
            helper.setImageResource(R.id.schedule_leftiv, R.drawable.icon096);
            helper.setImageResource(R.id.schedule_rightiv, R.drawable.icon_199);
        }
    }
}
