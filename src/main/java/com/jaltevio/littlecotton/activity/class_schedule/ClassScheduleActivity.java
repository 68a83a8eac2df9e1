/*
 * Shows one row per subject of the current class with its album progress, loaded once when the
 * screen opens. Tapping a subject whose filled media count is still below the needed count opens
 * SubjectScheduleActivity with its name and ID. Tapping a finished subject does nothing.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.subject_schedule.SubjectScheduleActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * 班级进度
 */
public class ClassScheduleActivity extends AgentVMActivity<ClassScheduleVM> {
    private ClassScheduleAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTvTitle("班级进度");
        adapter = new ClassScheduleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        vm.getClassScheduleList();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda's adapter parameter shadows the field and gives untyped items, hence the
            // cast.
            ClassScheduleResponse.ClassSchedule schedule = (ClassScheduleResponse.ClassSchedule) adapter.getItem(position);
            // Both counts are unboxed here; a missing one reads as 0.
            if (schedule.getFilledMediaCount() < schedule.getNeededMediaCount()) {
                Intent intent = new Intent(this, SubjectScheduleActivity.class);
                // Passed under the keys "subjectName" and "subjectID". For example, needed 10 and
                // filled 4 opens it, while filled 10 does not.
                intent.putExtra("subjectName", schedule.getSubjectName());
                intent.putExtra("subjectID", schedule.getSubjectID());
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.getListLD().observe(this, list -> {
            // Each reply replaces the whole list rather than appending.
            adapter.setNewData(list);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_schedule;
    }
}
