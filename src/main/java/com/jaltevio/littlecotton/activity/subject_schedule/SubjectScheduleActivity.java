/*
 * Shows a list of children for one subject, each row with an upload button, and sends a tap on
 * that button either to the publish screen or to a hint popup. The subject name and ID come from
 * the launching intent. initViews sets up the adapter and asks the view model to load, and
 * subscribe passes each list the view model publishes to the adapter. The adapter reports button
 * taps back through btnClick with the row position, which is used to fetch the item again.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.view.PopupHintView;
import com.lxj.xpopup.XPopup;

public class SubjectScheduleActivity extends AgentVMActivity<SubjectScheduleVM> implements SubjectScheduleAdapter.OnBtnClick {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SubjectScheduleAdapter adapter;
    private String subjectName;
    private String subjectID;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_schedule;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The extras are kept in fields because btnClick later writes them to preferences next to
        // the chosen child.
        subjectName = getIntent().getStringExtra("subjectName");
        subjectID = getIntent().getStringExtra("subjectID");
        setTvTitle(subjectName);
        adapter = new SubjectScheduleAdapter();
        adapter.setOnBtnClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The view model sends no request when no current circle is stored, so in that case the
        // list stays empty.
        vm.getSubjectScheduleList(subjectID);
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // Each new value replaces the adapter's whole data set rather than adding to it.
        vm.getListLD().observe(this, list->{
            adapter.setNewData(list);
        });
    }

    @Override
    public void btnClick(View btn, int position) {
        switch (btn.getId()){
            case R.id.schedule_uploadtv:{
                SubjectScheduleResponse.ClassSubjectChildAlbumsItem data = adapter.getItem(position);
                // Only items whose getGroup() is true open the publish screen; the others get a
                // popup asking that the child be named first.
                if(data.getGroup()){
                    startActivity(new Intent(this, PublishActivity.class));
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_silent);
                    // The subject and the item's child (ID, name, avatar) are saved under fixed
                    // keys in the private "littlecotton" preferences; commit writes synchronously,
                    // so the values are stored before this method returns.
                    SharedPreferences sp = getSharedPreferences("littlecotton", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("subjectId",subjectID);
                    edit.putString("subjectName",subjectName);
                    edit.putString("groupId",data.getChild().getId());
                    edit.putString("groupName",data.getChild().getName());
                    edit.putString("groupImage",data.getChild().getAvatar());
                    edit.commit();
                }
                else{
                    //给宝宝命名
                    PopupHintView popupHintView = new PopupHintView(this);
                    popupHintView.setHint("该宝宝还尚未命名，请先去给Ta命名");
                    new XPopup.Builder(this)
                            .asCustom(popupHintView)
                            .show();
                }

            }
            break;
        }
    }
}
