/*
 * Shows a paged list of circle messages of one kind, chosen by the "intent_circle_type" extra,
 * which also sets the title and the row layout the adapter draws. The view model fetches each
 * page, and the list LiveData appends rows. An empty page turns off load-more. Pulling up to load
 * more asks the view model for the next page, which continues from the cursor it kept from the
 * previous reply.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleMessageActivity extends AgentVMActivity<CircleMessageVM> {
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_message_tv)
    TextView no_message_tv;

    private CircleMessageAdapter adapter;
    private String circleType;
    //    0、班级圈动态 1、互动消息 2、系统消息
    private int uiType = 0;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        circleType = getIntent().getStringExtra("intent_circle_type");
        // convertTitle also sets uiType, so it must run before setUiType below. An unknown or
        // missing type leaves uiType 0 and an empty title.
        setTvTitle(convertTitle());
        adapter = new CircleMessageAdapter();
        adapter.setUiType(uiType);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refresh.setOnLoadMoreListener(refreshLayout -> vm.getMessageList(circleType));
        vm.getMessageList(circleType);
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // A failed page publishes no list, so the load-more also ends when the loading does.
        vm.getLoading().observe(this, loading -> {
            if (!loading) {
                refresh.finishLoadMore();
            }
        });
        vm.getListLD().observe(this, messageList -> {
            refresh.finishLoadMore();
            // An empty page is read as the end of the list, so load-more is switched off for the
            // rest of the screen's life.
            if (messageList.isEmpty()) {
                refresh.setEnableLoadMore(false);
            } else {
                adapter.addData(messageList);
            }
            // Checks the adapter's total, not the page, so a later empty page keeps the earlier
            // rows and the hint stays hidden.
            if (adapter.getData().size() == 0) {
                no_message_tv.setVisibility(View.VISIBLE);
            } else {
                no_message_tv.setVisibility(View.INVISIBLE);
            }
        });
    }

    private String convertTitle() {
        if (TextUtils.isEmpty(circleType)) {
            return "";
        }
        switch (circleType) {
            case "dynamic":
                uiType = 0;
                return "班级圈动态";
            case "interaction":
                uiType = 1;
                return "互动消息";
            case "system":
                uiType = 2;
                return "系统消息";
        }
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_message;
    }
}
