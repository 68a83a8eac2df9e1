/*
 * Lets the user pick one subject from a list and returns its id and name to the caller. The
 * starting id arrives in the intent and marks which row is selected at first. The list itself
 * comes from the view model's subjectListLD once its request returns. Tapping a row updates
 * subjectID, subjectName and the adapter's highlight together. Confirming sends both values back
 * with RESULT_OK, and cancelling finishes without setting a result.
 */
package com.jaltevio.littlecotton.activity.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.util.LinearItemDecoration;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;

public class ThemeActivity extends AgentVMActivity<ThemeVM> {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private String subjectID;
    /**
     * Stays null until a row is tapped; the publish handler fills it from the list if it is still
     * null.
     */
    private String subjectName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        //当前切换主题
        subjectID = getIntent().getStringExtra("intent_subject_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, ConvertUtils.dp2px(10)));
        // Starts empty, and rows appear when subjectListLD emits.
        adapter = new ThemeAdapter(null);
        recyclerView.setAdapter(adapter);
        // The highlight can be set before any data arrives because convert compares ids when rows
        // are bound later. The emptiness check keeps null away from the adapter, which calls
        // equals on the stored id.
        if (!ObjectUtils.isEmpty(subjectID)) adapter.setSelectedId(subjectID);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // this.adapter is needed here because the lambda parameter named adapter hides the
            // field.
            subjectID = this.adapter.getItem(position).getId();
            subjectName = this.adapter.getItem(position).getName();
            this.adapter.setSelectedId(subjectID);
        });
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.subjectListLD.observe(this, subjects -> adapter.setNewData(subjects));
    }

    @OnClick({R.id.btnCancel, R.id.btnPublish})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel://取消
                finish();
                break;
            case R.id.btnPublish://确定
                Intent intent = new Intent();
                // If no item was tapped, this is still the caller's id, and the name is that item's.
                for (Subject subject : adapter.getData()) {
                    // Once subjectName is set, later matches are skipped. If no row has subjectID,
                    // the name is returned as null.
                    if (subjectName == null && subject.getId().equals(subjectID)) {
                        subjectName = subject.getName();
                    }
                }
                intent.putExtra("intent_subject_id", subjectID);
                intent.putExtra("intent_subject_name", subjectName);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
