/*
 * Shows the groups of the selected circle in a three-column grid. From there the user can switch
 * circles, open groups, match a group to a child, and open subject, schedule and web pages.
 * Requests go to the ViewModel, and each LiveData observer registered in subscribe updates the
 * screen or opens a popup. The selected circle is kept as JSON under "xmh_circle" in the "xmh"
 * preferences, and most handlers re-read it there and stop when it is empty. Matching runs as a
 * chain: a name tap stores the group and loads children, childrenLD opens a picker, the pick calls
 * updateGroup, and updateLD reloads the list or handles the error codes.
 */
package com.jaltevio.littlecotton.fragment.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.class_schedule.ClassScheduleActivity;
import com.jaltevio.littlecotton.activity.group_details.GroupDetailsActivity;
import com.jaltevio.littlecotton.activity.group_details_other.GroupDetailsOtherActivity;
import com.jaltevio.littlecotton.activity.group_details_school.GroupDetailSchoolActivity;
import com.jaltevio.littlecotton.activity.group_waiting.GroupWaitingActivity;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;
import com.jaltevio.littlecotton.base.AgentVMFragment;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.GridSpacingItemDecoration;
import com.jaltevio.littlecotton.view.PopupCircleView;
import com.jaltevio.littlecotton.view.PopupDuplicatView;
import com.jaltevio.littlecotton.view.PopupHintView;
import com.jaltevio.littlecotton.view.PopupMatchChildView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumFragment extends AgentVMFragment<AlbumVM> {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.imgCircleIcon)
    ImageView imgCircleIcon;
    @BindView(R.id.tvCircleName)
    TextView tvCircleName;
    @BindView(R.id.invite_order_tv)
    TextView invite_order_tv;
    @BindView(R.id.school1)
    TextView school1;
    @BindView(R.id.school2)
    TextView school2;

    private AlbumAdapter adapter;
    private HomeActivity activity;
    /**
     * The group whose name was last tapped; the children picker and the duplicate popup both read
     * its IDs.
     */
    private Group group;
    /**
     * The child last picked in the children popup; its name is reused when the duplicate popup's
     * "creat" choice resends the update.
     */
    private Child child;
    private H5Page h5Page;
    /**
     * The last circle delivered by circleLD. The subject buttons read its subjects, and
     * onMessageEvent compares its ID with the stored circle.
     */
    private CircleResponse.Circle circle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        activity = (HomeActivity) context;
    }

    @Override
    public void finishCreateView(Bundle state) {
        super.finishCreateView(state);
        refresh.setOnRefreshListener(refreshLayout -> refresh());
        adapter = new AlbumAdapter();
        GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gm);
        // The first argument, 3, matches the layout manager's span count set just above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtils.dp2px(27f), ConvertUtils.dp2px(15f), false));
        recyclerView.setAdapter(adapter);
        // Uses the same from-the-end rule as the adapter. With 10 items, position 9 opens the
        // other-details screen with type 1, 8 opens the waiting screen, 7 opens other-details with
        // type 0, and 0 to 6 open group details.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (position == adapter.getItemCount() - 1) {//其他
                Intent intent = new Intent(getActivity(), GroupDetailsOtherActivity.class);
                intent.putExtra("intent_GROUP_TYPE", 1);
                ActivityUtils.startActivity(getActivity(), intent);
            } else if (position == adapter.getItemCount() - 2) {//其他宝宝
                Intent intent = new Intent(getActivity(), GroupWaitingActivity.class);
                ActivityUtils.startActivity(getActivity(), intent);
            } else if (position == adapter.getItemCount() - 3) {//视频
                Intent intent = new Intent(getActivity(), GroupDetailsOtherActivity.class);
                intent.putExtra("intent_GROUP_TYPE", 0);
                ActivityUtils.startActivity(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(), GroupDetailsActivity.class);
                intent.putExtra("intent_group_id", ((Group) adapter1.getItem(position)).getGroupId());
                intent.putExtra("intent_child_id", ((Group) adapter1.getItem(position)).getChildID());
                intent.putExtra("intentCanPreview", ((Group) adapter1.getItem(position)).getCanPreview());
                // Request code 101 pairs with onActivityResult, which reloads the list only when
                // the result code is 102.
                ActivityUtils.startActivityForResult(getActivity(), intent, 101);
            }
        });
        adapter.setOnBtnClick((view, position) -> {
            if(view.getId()==R.id.tvName){
                // Stored before the request because the childrenLD observer needs this group once
                // the children arrive. With no stored circle the tap does nothing.
                group = adapter.getData().get(position);
                String strCircle = SPUtils.getInstance("xmh").getString("xmh_circle");
                if (ObjectUtils.isEmpty(strCircle)) return;
                CircleResponse.Circle circle = GsonUtils.fromJson(strCircle, CircleResponse.Circle.class);
                vm.getChildrenList(circle.getCircleID());
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {
            String strCircle = SPUtils.getInstance("xmh").getString("xmh_circle");
            if (ObjectUtils.isEmpty(strCircle)) return;
            CircleResponse.Circle circle = GsonUtils.fromJson(strCircle, CircleResponse.Circle.class);
            vm.getGroupList(circle.getCircleID());
        }
    }

    @OnClick({R.id.llCircle, R.id.invite_order_tv,R.id.class_schedule_tv,R.id.school1,R.id.school2})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.school1:
                Intent intent1= new Intent(getActivity(), GroupDetailSchoolActivity.class);
                // Index 0 exists whenever school1 is visible, since the circleLD observer shows it
                // only for a circle with at least one subject.
                intent1.putExtra("intent_subject_id",circle.getSubjects().get(0).getId());
                intent1.putExtra("intent_subject_name",circle.getSubjects().get(0).getName());
                ActivityUtils.startActivity(intent1);
                break;
            case R.id.school2:
                Intent intent2= new Intent(getActivity(), GroupDetailSchoolActivity.class);
                // The circleLD observer shows school2 only when the circle has a second subject,
                // so index 1 is present when this button is reachable.
                intent2.putExtra("intent_subject_id",circle.getSubjects().get(1).getId());
                intent2.putExtra("intent_subject_name",circle.getSubjects().get(1).getName());
                ActivityUtils.startActivity(intent2);
                break;
            case R.id.llCircle:
                PopupCircleView circleView = new PopupCircleView(getContext());
                circleView.setData();
                // The lambda's circle parameter hides the field, so this.circle keeps the previous
                // circle. The event posted below therefore reaches onMessageEvent with a stored ID
                // that differs from the field, which pushes the new circle into circleLD and
                // redraws the header and subject buttons.
                circleView.setOnItemClick(circle -> {
                    SPUtils.getInstance("xmh").put("xmh_circle", GsonUtils.toJson(circle));
                    Glide.with(mContext).load(circle.getAvatar())
                            .placeholder(R.drawable.iconc01)
                            .into(imgCircleIcon);
                    tvCircleName.setText(circle.getName());
                    vm.getGroupList(circle.getCircleID());

                    //选择过了
                    SPUtils.getInstance("xmh").put("xmh_has_choosed", GsonUtils.toJson("yes"));
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(201);
                    EventBus.getDefault().post(messageEvent);
                });
                new XPopup.Builder(getContext())
                        .asCustom(circleView)
                        .show();
                break;
            case R.id.class_schedule_tv:
                //课程表
                ActivityUtils.startActivity(new Intent(getActivity(), ClassScheduleActivity.class));
                break;
            case R.id.invite_order_tv:
                // The reply arrives through h5LD, whose observer opens the web page.
                vm.getH5Page();
                break;
        }

    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.groupLD.observe(this, list -> {
            // The argument is a delay in milliseconds before the refresh header closes.
            refresh.finishRefresh(500);
            adapter.setNewData(list);
            // An empty list hides the grid entirely, fixed tiles included, and shows the empty
            // view.
            if (list.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
        vm.circleLD.observe(this, circle -> {
            // A null value is ignored and leaves the header as it was.
            if (circle == null) return;
            this.circle = circle;
            Glide.with(mContext).load(circle.getAvatar())
                    .placeholder(R.drawable.iconc01)
                    .into(imgCircleIcon);
            tvCircleName.setText(circle.getName());
            // INVISIBLE keeps the button's space in the header when the circle does not support
            // orders.
            invite_order_tv.setVisibility(circle.isSupportOrder() ? View.VISIBLE : View.INVISIBLE);
            // Writing the circle back keeps the stored JSON in step with the field, so later reads
            // of "xmh_circle" see this circle.
            SPUtils.getInstance("xmh").put("xmh_circle", GsonUtils.toJson(circle));
            vm.getGroupList(circle.getCircleID());

            if(circle.getSubjects()!=null && circle.getSubjects().size()>0){//有班课
                // school2 is hidden first so that a one-subject circle does not keep a second
                // button from the previous circle. Subjects after the second are not shown.
                school2.setVisibility(View.GONE);
                for(int i=0;i<circle.getSubjects().size();i++){
                    Subject subject=circle.getSubjects().get(i);
                    if(i==0){
                        school1.setVisibility(View.VISIBLE);
                        school1.setText(subject.getName());
                    }else if(i==1){
                        school2.setVisibility(View.VISIBLE);
                        school2.setText(subject.getName());
                    }
                }
            }else {//无
                school1.setVisibility(View.GONE);
                school2.setVisibility(View.GONE);
            }
        });
        vm.childrenLD.observe(this, children -> {
            PopupMatchChildView matchChildView = new PopupMatchChildView(mContext);
            // The group's current child ID is passed so the picker can relate the list to that
            // child.
            matchChildView.setData(children, group.getChildID());
            matchChildView.setOnItemClick(child -> {
                String strCircle = SPUtils.getInstance("xmh").getString("xmh_circle");
                if (ObjectUtils.isEmpty(strCircle)) return;
                this.child = child;
                CircleResponse.Circle circle = GsonUtils.fromJson(strCircle, CircleResponse.Circle.class);
                // Sends the chosen child's ID and name with the last flag false; the result
                // arrives through updateLD.
                vm.updateGroup(circle.getCircleID(), group.getGroupId(), child.getId(), "", child.getName(), false);
            });
            new XPopup.Builder(mContext)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .moveUpToKeyboard(false)
                    .asCustom(matchChildView)
                    .show();
        });
        // On failure the reason is read from vm.error. Code 3001 shows its message. Code 3002
        // offers duplicate children: "merge" resends with the chosen child's ID, "creat" resends
        // with only the typed name (the field child), and both set the last flag to true. Other codes show nothing.
        vm.updateLD.observe(this, isUpdate -> {
            // On success the list is reloaded so the group shows its new child.
            if (isUpdate) {
                String strCircle = SPUtils.getInstance("xmh").getString("xmh_circle");
                if (ObjectUtils.isEmpty(strCircle)) return;
                CircleResponse.Circle circle = GsonUtils.fromJson(strCircle, CircleResponse.Circle.class);
                vm.getGroupList(circle.getCircleID());
            } else if (vm.error.getValue().getCode() == 3001) {
                PopupHintView hintView = new PopupHintView(getContext());
                hintView.setHint(vm.error.getValue().getMessage());
                new XPopup.Builder(getContext())
                        .asCustom(hintView)
                        .show();
            } else if (vm.error.getValue().getCode() == 3002) {
                // The stored circle, as the request this answers used: the circle field stays
                // null until circleLD delivers.
                CircleResponse.Circle circle = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle"), CircleResponse.Circle.class);
                PopupDuplicatView duplicatView = new PopupDuplicatView(getContext());
                duplicatView.setData(vm.error.getValue().getChilds(), vm.error.getValue().getMessage());
                duplicatView.setOnItemClick((child, check) -> {
                    if (check.equals("merge")) {
                        vm.updateGroup(circle.getCircleID(), group.getGroupId(), child.getId(), "", "", true);
                    } else if (check.equals("creat")) {
                        vm.updateGroup(circle.getCircleID(), group.getGroupId(), "", "", this.child.getName(), true);
                    }
                });
                new XPopup.Builder(getContext())
                        .asCustom(duplicatView)
                        .show();
            }
        });
        vm.h5LD.observe(this, h5Page -> {
            // Each reply opens the page at once, so every tap on the order button that gets a
            // reply opens one web view.
            this.h5Page = h5Page;
            Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
            intent.putExtra("intent_WEB_URL", h5Page.getPageUrl());
            intent.putExtra("intent_WEB_TITLE", h5Page.getPageTitle());
            ActivityUtils.startActivity(intent);
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_ablum;
    }

    /**
     * Stores the given text under the argument key "from".
     */
    public static AlbumFragment newInstance(String from) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == 200 || event.getType() == 201) {
            String strCircle = SPUtils.getInstance("xmh").getString("xmh_circle");
            if (ObjectUtils.isEmpty(strCircle)) return;
            CircleResponse.Circle circle = GsonUtils.fromJson(strCircle, CircleResponse.Circle.class);
            // Nothing happens until circleLD has delivered a circle. After that, a stored circle
            // whose ID differs from the field is pushed into circleLD, which redraws the header
            // and reloads the groups; a matching ID triggers nothing.
            if (this.circle != null && !this.circle.getCircleID().equals(circle.getCircleID())) {
                vm.circleLD.setValue(circle);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void refresh() {
        String strCircle = SPUtils.getInstance("xmh").getString("xmh_circle");
        // With nothing stored, the spinner is closed at once and no request is made.
        if (ObjectUtils.isEmpty(strCircle)) {
            refresh.finishRefresh();
            return;
        }
        CircleResponse.Circle circle = GsonUtils.fromJson(strCircle, CircleResponse.Circle.class);
        // A stored string that parses to null shows a toast and clears the loading state instead
        // of requesting.
        if (circle == null) {
            ToastUtil.showToastCenter("没有班级信息");
            vm.getLoading().setValue(false);
            return;
        }
        // Reloads the grid for the stored circle and requests the circle list.
        vm.getGroupList(circle.getCircleID());
        vm.getCircleList();
    }
}
