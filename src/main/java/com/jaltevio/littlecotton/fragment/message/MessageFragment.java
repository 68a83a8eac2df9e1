/*
 * Data runs one way: vm.getMessage() starts the request, MessageVM publishes the categories on
 * messageLD, and the observer swaps the whole list into MessageAdapter. onResume covers returning
 * to the screen and onHiddenChanged covers switching back to this tab, each fetching only while
 * the fragment is visible.
 */
package com.jaltevio.littlecotton.fragment.message;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.circle_message.CircleMessageActivity;
import com.jaltevio.littlecotton.base.AgentVMFragment;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * "Message" tab: the message categories with their unread counts. A tap opens that category in
 * CircleMessageActivity. The counts are fetched again whenever the tab comes back into view.
 */
public class MessageFragment extends AgentVMFragment<MessageVM> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MessageAdapter adapter;

    public static MessageFragment newInstance(String from) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    public void finishCreateView(Bundle state) {
        super.finishCreateView(state);
        adapter = new MessageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // getItem returns null for a position outside the list, so such a tap is dropped.
            MessageResponse.MessageContent item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            Intent intent = new Intent(mContext, CircleMessageActivity.class);
            // The raw type string is passed on, so the activity sees the same value the adapter
            // turned into a title.
            intent.putExtra("intent_circle_type", item.getMessageType());
            ActivityUtils.startActivity(intent);
        });
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // Each successful reply replaces all rows; a failed one never reaches here, so the old
        // rows stay.
        vm.messageLD.observe(this, list -> adapter.setNewData(list));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden behind another tab; this check skips
        // that fetch.
        if (!isHidden()) {
            vm.getMessage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            vm.getMessage();
        }
    }
}
