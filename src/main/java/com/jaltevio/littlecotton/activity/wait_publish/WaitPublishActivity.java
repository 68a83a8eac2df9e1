/*
 * Lists the drafts held by PublishHelpUtil that wait to be published, each card with a delete and
 * a retry action. Loading is chained: initViews asks for the subject list, and its observer gives
 * the subjects to the adapter before requesting the publish list, so cards can show subject names.
 * A child click finds the item in PublishHelpUtil's list by uuid, changes it there, posts an
 * EventBus MessageEvent and reloads the list.
 */
package com.jaltevio.littlecotton.activity.wait_publish;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.view.HorizontalDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaitPublishActivity extends AgentVMActivity<WaitPublishVM> implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_message_tv)
    TextView no_message_tv;

    private List<Subject> subjectList;
    private WaitPublishAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wait_publish;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTvTitle("待发布");

        LinearLayoutManager layoutManager = new LinearLayoutManager(WaitPublishActivity.this);
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(WaitPublishActivity.this)
                .color(Color.parseColor("#F5F5F5"))
                .sizeResId(R.dimen.d_10dp)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WaitPublishAdapter(WaitPublishActivity.this);
        adapter.setOnItemChildClickListener(this);
        adapter.bindToRecyclerView(recyclerView);

        vm.getSubjectList();
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // Each new list replaces the adapter's data as a whole.
        vm.listLD.observe(this, list -> adapter.setNewData(list));

        vm.subjectListLD.observe(this, subjectList ->{
            this.subjectList = subjectList;
            adapter.setSubject(this.subjectList);
            // The publish list is requested only after subjects arrive, and again whenever
            // subjects are emitted anew.
            vm.getPublishList();
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // The adapter holds Publish items, so the clicked position is cast to one.
        Publish publish = (Publish) adapter.getData().get(position);
        List<Publish> publishList = PublishHelpUtil.getInstance().getPublishWrapperList();
        int index = -1;
        // The search keeps the last matching uuid; with no match index stays -1 and is passed on
        // as is.
        for (int j = 0; j < publishList.size(); j++) {
            if(publish.getUuid().equals(publishList.get(j).getUuid())){
                index = j;
            }
        }
        if (viewId == R.id.imgDel) {
            PublishHelpUtil.getInstance().removePublishWrapper(index);
            MessageEvent event = new MessageEvent();
            // Deletion is announced to other subscribers as a MessageEvent of type 102.
            event.setType(102);
            EventBus.getDefault().post(event);
        } else if (viewId == R.id.tvRetry) {
            // Retry sets the item's state to -1 and writes it back at the found index before
            // posting a type 4 event.
            publish.setState(-1);
            PublishHelpUtil.getInstance().setPublishWrapper(publish,index);

            MessageEvent event = new MessageEvent();
            event.setType(4);
            EventBus.getDefault().post(event);
        }
        // Runs after either action so the cards follow PublishHelpUtil's updated list.
        vm.getPublishList();
    }
}
