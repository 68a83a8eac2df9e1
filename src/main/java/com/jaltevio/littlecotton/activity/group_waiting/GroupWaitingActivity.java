/*
 * Shows a titled screen with two waiting entries, each of which opens GroupDetailsOtherActivity.
 * The two clicks differ only in the intent_GROUP_TYPE extra they pass: wait1 sends 2 and wait2
 * sends 3. The view fields and the click handler are wired up by GroupWaitingActivity_ViewBinding.
 */
package com.jaltevio.littlecotton.activity.group_waiting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.group_details_other.GroupDetailsOtherActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.blankj.utilcode.util.ActivityUtils;

public class GroupWaitingActivity extends AgentVMActivity<BaseViewModel> {

    @BindView(R.id.wait1)
    LinearLayout wait1;
    @BindView(R.id.wait2)
    LinearLayout wait2;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTvTitle("其他宝宝");
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_waiting_activity;
    }

    /**
     * Both views share this handler, which tells them apart by view id.
     */
    @OnClick({R.id.wait1, R.id.wait2})
    public void btnClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.wait1:
                Intent intent1 = new Intent(this, GroupDetailsOtherActivity.class);
                intent1.putExtra("intent_GROUP_TYPE", 2);
                ActivityUtils.startActivity(this, intent1);
                break;
            case R.id.wait2:
                Intent intent2 = new Intent(this, GroupDetailsOtherActivity.class);
                intent2.putExtra("intent_GROUP_TYPE", 3);
                ActivityUtils.startActivity(this, intent2);
                break;
        }
    }
}
