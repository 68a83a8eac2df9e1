package com.jaltevio.littlecotton.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.sdk.android.man.MANAnalytics;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.choose_source.ChooseSourceActivity;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.activity.wait_publish.WaitPublishActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.fragment.album.AlbumFragment;
import com.jaltevio.littlecotton.fragment.circle.CircleFragment;
import com.jaltevio.littlecotton.fragment.family.FamilyAlbumFragment;
import com.jaltevio.littlecotton.fragment.message.MessageFragment;
import com.jaltevio.littlecotton.fragment.mine.MineFragment;
import com.jaltevio.littlecotton.fragment.mine.SemesterBean;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.service.NetworkCallbackImpl;
import com.jaltevio.littlecotton.service.UploadService;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.CustomTabView;
import com.jaltevio.littlecotton.view.PopupConfirmView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.czm.library.save.imp.LogWriter;
import com.lxj.xpopup.XPopup;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AgentVMActivity<HomeVM> implements CustomTabView.OnTabCheckListener {

    private MineFragment mineFragment;
    private CircleFragment circleFragment;
    private MessageFragment messageFragment;
    private AlbumFragment albumFragment;
    private FamilyAlbumFragment familyAlbumFragment;
    private int originalVolume = 0;
    @BindView(R.id.tabView)
    CustomTabView mCustomTabView;
    @BindView(R.id.imgNext)
    ImageView imgNext;
    @BindView(R.id.imgState)
    ImageView imgState;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.llPublishState)
    LinearLayout llPublishState;
    private static final String from = "CustomTabView Tab";
    private Publish publish;
    private Publish currentPublish;
    private User user;
    private float lastSpeed;
    private NetworkCallbackImpl networkCallback;

    public boolean isCircleChange() {
        return isCircleChange;
    }

    public void setCircleChange(boolean circleChange) {
        isCircleChange = circleChange;
    }

    private boolean isCircleChange = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Leaves this activity as the only one in the back stack.
        ActivityUtils.finishAllActivitiesExceptNewest();
        user = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_user"), User.class);
        // Without a stored user the tabs, listener and uploads are never set up.
        if (null == user) {
            return;
        }
        mCustomTabView.initTabs(user);
        mCustomTabView.setOnTabCheckListener(this);
        mCustomTabView.setCurrentItem(0);
        llPublishState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至待发布界面
                ActivityUtils.startActivity(WaitPublishActivity.class);
            }
        });

        vm.getUser();
        vm.getMessage();

        vm.getUploadedResource();

        networkCallback = new NetworkCallbackImpl(HomeActivity.this);
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
        MANAnalytics anaInstance = MANServiceProvider.getService().getMANAnalytics();
        anaInstance.updateUserAccount(user.getName(), user.getId());
        // Resumes any queued publish tasks at launch.
        startUpload(1);

        CrashReport.setUserId(this, user.getMobile()); //设置当前用户ID
    }


    /**
     * super is deliberately not called, so no fragment state is saved. After recreation the
     * FragmentManager restores no copies next to the ones initFragment* adds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with setSilence(false) in onPause.
        Jzvd.setSilence(true);

        // Shows the red banner only when a failed task is left and nothing is still pending.
        // Otherwise the banner is hidden.
        if (hasUploadFailedAndCompleted()) {
            imgState.setImageResource(R.drawable.icond02);
            tvState.setText("发布失败");
            imgNext.setVisibility(View.VISIBLE);
            llPublishState.setClickable(true);
            llPublishState.setVisibility(View.VISIBLE);
            llPublishState.setBackgroundResource(R.drawable.bg_dd3a3a_r50);
        } else {
            llPublishState.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(View view, int position) {
        onTabItemSelected(position);
    }

    /**
     * Positions 0, 1, 3 and 4 switch fragments, but position 2 never shows a fragment. For
     * roleType 1 it fetches the school years, and the years observer decides whether to go on to
     * PublishActivity. Every other role opens ChooseSourceActivity.
     */
    private void onTabItemSelected(int position) {
        switch (position) {
            case 0:
                initFragment1();
                break;
            case 1:
                initFragment2();
                break;
            case 2:
                if (user.getRoleType() == 1) {
                    vm.getYears();
                } else {
                    Intent selectIntent = new Intent(HomeActivity.this, ChooseSourceActivity.class);
                    startActivity(selectIntent);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_silent);
                }
                break;
            case 3:
                if (user.getRoleType() == 1) {
                    initFragment3();
                } else {
                    initFragment3F();
                }
                break;
            case 4:
                initFragment4();
                break;
        }
    }

    /**
     * 添加首页
     */
    private void initFragment1() {
        // Each tab fragment is created and added once and kept in its field. Switching tabs hides
        // the fragments and shows the chosen one without recreating it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (circleFragment == null) {
            circleFragment = CircleFragment.newInstance(from);
            transaction.add(R.id.home_container, circleFragment);
        }
        // hide runs before show in the same transaction, so the chosen fragment ends visible even
        // though hideFragment hides it too.
        hideFragment(transaction);
        transaction.show(circleFragment);
        transaction.commit();
    }

    private void initFragment2() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (messageFragment == null) {
            messageFragment = MessageFragment.newInstance(from);
            transaction.add(R.id.home_container, messageFragment);
        }
        hideFragment(transaction);
        transaction.show(messageFragment);
        transaction.commit();
    }

    private void initFragment3() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (albumFragment == null) {
            albumFragment = AlbumFragment.newInstance(from);
            transaction.add(R.id.home_container, albumFragment);
        }
        hideFragment(transaction);
        transaction.show(albumFragment);
        transaction.commit();
    }

    private void initFragment3F() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (familyAlbumFragment == null) {
            familyAlbumFragment = FamilyAlbumFragment.newInstance(from);
            transaction.add(R.id.home_container, familyAlbumFragment);
        }
        hideFragment(transaction);
        transaction.show(familyAlbumFragment);
        transaction.commit();
    }

    private void initFragment4() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance(from);
            transaction.add(R.id.home_container, mineFragment);
        }
        hideFragment(transaction);
        transaction.show(mineFragment);
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (circleFragment != null) {
            transaction.hide(circleFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (albumFragment != null) {
            transaction.hide(albumFragment);
        }
        if (familyAlbumFragment != null) {
            transaction.hide(familyAlbumFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();

        // currentPublish is cleared before anything else, so the startUpload calls below are not
        // blocked by the finished task.
        vm.publishLD.observe(this, success -> {

            currentPublish = null;

            // publish is the field set by the last type 1 or type 2 event. Without it there is
            // nothing to mark or remove.
            if (publish == null) {
                return;
            }

            if (success) {
                //成功后将错误记录删掉，将资源数据添加进去
                if (circleFragment.isVisible()) {
                    circleFragment.refresh();
                }
                // The uploaded resources are recorded before removePublishWrapper() drops the
                // finished entry.
                PublishHelpUtil.getInstance().addUploadedResources(publish.getResources());
                imgState.setImageResource(R.drawable.iconr1);
                llPublishState.setBackgroundResource(R.drawable.bg_5bb654_r50);
                imgNext.setVisibility(View.GONE);
                llPublishState.setClickable(false);
                tvState.setText("发布成功");
                //3s后消失
                new RxTimer().timer(3000, number -> {
                    // The timer fires 3 seconds later, when the view may no longer be bound.
                    if (llPublishState != null) {
                        llPublishState.setVisibility(View.GONE);
                    }
                    isStateShow = false;

                });
                PublishHelpUtil.getInstance().removePublishWrapper();
                LogWriter.writeLog("管理上传任务", "开始下一条任务");
                // The next task starts 2 s after the result. A type 2 event starts it immediately
                // instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //这里执行下一个任务
                        startUpload(1);
                    }
                }, 2000);
                //这里刷新资源
                vm.getUploadedResource();
            } else {
                //显示发布失败
                Log.d("**-**", "onMessageEvent2: ");
                imgState.setImageResource(R.drawable.icond02);
                tvState.setText("发布失败");
                imgNext.setVisibility(View.VISIBLE);
                llPublishState.setClickable(true);
                llPublishState.setBackgroundResource(R.drawable.bg_dd3a3a_r50);
                // State 2 makes hasUploadFailedAndCompleted count this entry as failed, and flag 1
                // no longer picks it.
                publish.setState(2);
                int index = -1;
                List<Publish> publishWrapperList = PublishHelpUtil.getInstance().getPublishWrapperList();
                // There is no break, so if several entries share the uuid the last one is
                // overwritten.
                for (int j = 0; j < publishWrapperList.size(); j++) {
                    if (publish.getUuid().equals(publishWrapperList.get(j).getUuid())) {
                        index = j;
                    }
                }
                if (index > -1) {
                    PublishHelpUtil.getInstance().setPublishWrapper(publish, index);
                }
                LogWriter.writeLog("管理上传任务", "开始下一条任务");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //这里执行下一个任务
                        startUpload(1);
                    }
                }, 2000);
            }
        });

        vm.messageLD.observe(this, unReadMsgs -> {
            int unReadCount = 0;
            for (int i = 0; i < unReadMsgs.size(); i++) {
                unReadCount += unReadMsgs.get(i).getUnReadNum();
            }
            // Unread messages light the news tab. The launcher badge always gets the total.
            updateBottomMessageIcon(unReadCount > 0, 0);
            //角标显示
            ShortcutBadger.applyCount(HomeActivity.this, unReadCount);
        });

        vm.years.observe(this, response -> {
            List<SemesterBean> historySemesters = response.getHistorySemesters();
            if (historySemesters == null) {
                return;
            }

            // Keeps the stored school year if its label is still in the list, otherwise falls back
            // to the first entry. With an empty list and no stored year, none is set.
            if (UserDataManager.getSchoolYear() == null) {
                if (historySemesters.size() > 0) {
                    UserDataManager.setSchoolYear(historySemesters.get(0));
                }
            } else {
                //遍历有没有
                boolean hasYear = false;
                for (SemesterBean bean : historySemesters) {
                    if (bean.getLabel().equals(UserDataManager.getSchoolYear().getLabel())) {
                        hasYear = true;
                    }
                }
                if (!hasYear) {
                    if (historySemesters.size() > 0) {
                        UserDataManager.setSchoolYear(historySemesters.get(0));
                    }
                }
            }
            UserDataManager.setSchoolYears(historySemesters);
            //有学期 判断是否为初始学期
            if (UserDataManager.getSchoolYear() == null || TextUtils.isEmpty(UserDataManager.getSchoolYear().getLabel())
                    || UserDataManager.getSchoolYears().size() < 2 || UserDataManager.getSchoolYear().getLabel()
                    .equals(UserDataManager.getSchoolYears().get(0).getLabel())) {
                getCircles();
            } else {
                PopupConfirmView popupConfirmView = new PopupConfirmView(HomeActivity.this);
                popupConfirmView.setTextColor();
                popupConfirmView.setHint("非当前学期不可发布动态，是否切换至当前学期发布？");
                popupConfirmView.setOnClick(() -> {
                    // Switching years clears the saved circle, the circle list and the
                    // xmh_has_choosed flag, then posts event 203.
                    UserDataManager.setSchoolYear(UserDataManager.getSchoolYears().get(0));
                    UserDataManager.setCircle(null);
                    UserDataManager.setCircleList(null);
                    SPUtils.getInstance("xmh").remove("xmh_has_choosed");
                    MessageEvent event = new MessageEvent();
                    event.setType(203);
                    EventBus.getDefault().post(event);
                });
                // Back cannot dismiss the popup, so the user has to answer it.
                new XPopup.Builder(HomeActivity.this).dismissOnBackPressed(false).asCustom(popupConfirmView).show();
            }
        });

        vm.getCircleListLD().observe(this, circles -> {
            if (circles.size() > 0) {
                //跳转至发布页面
                ActivityUtils.startActivity(new Intent(HomeActivity.this, PublishActivity.class));
            } else {
                ToastUtil.showToastCenter("用户没有班级信息，无法发布动态");
            }
        });
    }

    public void getCircles() {
        vm.getCircleList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach only a live activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to every fragment, hidden ones included, so whichever started the request
        // receives the result.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            mineFragment.installApp();
        }
    }

    private boolean isStateShow = false;

    /**
     * Delivered on the main thread, because every branch touches views. Types: 0 progress, 1
     * publish start, 2 failure, 3 refresh, 4 resend one failed task, 200 circle changed, 1001 stop
     * the service, 102 hide the banner once the queue is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int index;
        if (event.getType() == 0) {
            //更新状态数据
            imgState.setImageResource(R.drawable.up);
            llPublishState.setBackgroundResource(R.drawable.bg_5bb654_r50);
            llPublishState.setVisibility(View.VISIBLE);
            llPublishState.setClickable(false);
            imgNext.setVisibility(View.GONE);
            isStateShow = true;
            // Percent 45 with speed 1.234 shows "发布中45%  1.23MBps". With no speed and percent 0
            // the compress percent is shown instead. Otherwise the previous text stays.
            if (event.getNetSpeed() > 0) {
                tvState.setText(String.format("发布中%s%%  %.2fMBps", event.getPercent(), event.getNetSpeed()));
                lastSpeed = event.getNetSpeed();
            } else {
                if (event.getPercent() == 0) {
                    tvState.setText(String.format("资源处理中%s%%", event.getCompressPercent()));
                }
            }
            Log.d("**-**", "onMessageEvent0: " + event.getPercent());
        } else if (event.getType() == 1) {
            Log.d("**-**", "onMessageEvent1: ");
            index = -1;
            //收到开始上传图片的消息 开始上传资源
            publish = event.getPublish();
            String deviceId = SPUtils.getInstance("xmh").getString("xmh_deviceID");
            // The stored device ID is attached only when it is not blank.
            if (!StringUtils.isTrimEmpty(deviceId)) {
                publish.setDeviceID(deviceId);
            }
            //将数据存入本地
            List<Publish> publishWrapperList = PublishHelpUtil.getInstance().getPublishWrapperList();
            for (int j = 0; j < publishWrapperList.size(); j++) {
                if (publish.getUuid().equals(publishWrapperList.get(j).getUuid())) {
                    index = j;
                }
            }
            if (index > -1) {
                PublishHelpUtil.getInstance().setPublishWrapper(publish, index);
            }
            vm.publishDynamic(event.getPublish());
        } else if (event.getType() == 2) {
            currentPublish = null;
            //显示发布失败
            Log.d("**-**", "onMessageEvent2: ");
            imgState.setImageResource(R.drawable.icond02);
            tvState.setText("发布失败");
            imgNext.setVisibility(View.VISIBLE);
            llPublishState.setClickable(true);
            llPublishState.setBackgroundResource(R.drawable.bg_dd3a3a_r50);
            index = -1;
            publish = event.getPublish();
            List<Publish> publishWrapperList = PublishHelpUtil.getInstance().getPublishWrapperList();
            for (int j = 0; j < publishWrapperList.size(); j++) {
                if (publish.getUuid().equals(publishWrapperList.get(j).getUuid())) {
                    index = j;
                }
            }
            if (index > -1) {
                PublishHelpUtil.getInstance().setPublishWrapper(publish, index);
            }
            //这里执行下一个任务
            startUpload(1);
        } else if (event.getType() == 3) {
            //发布成功后执行
            if (circleFragment != null) {
                circleFragment.refresh();
            }
        } else if (event.getType() == 4) {
            //失败重发
            startUpload(0);
        } else if (event.getType() == 200) {

            setCircleChange(true);
            SPUtils.getInstance("xmh").put("xmh_has_choosed", GsonUtils.toJson("yes"));
        } else if (event.getType() == 1001) {
            stopService(new Intent(this, UploadService.class));
            llPublishState.setVisibility(View.GONE);
        } else if (event.getType() == 102) {
            //判断是否是发布全部成功了
            if (ObjectUtils.isEmpty(PublishHelpUtil.getInstance().getPublishWrapperList())) {
                llPublishState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when no entry has state -1 and at least one has state 2. States [0, 2] give true
     * and [-1, 2] give false. A null or empty list gives false, so the red banner is never shown
     * for an empty queue.
     */
    private boolean hasUploadFailedAndCompleted() {
        List<Publish> publishWrapperList = PublishHelpUtil.getInstance().getPublishWrapperList();
        boolean isCompleted = true;//所有资源是否都上传完成
        boolean hasSendFailed = false;//是否有发布失败的
        if (ObjectUtils.isNotEmpty(publishWrapperList)) {
            for (int i = 0; i < publishWrapperList.size(); i++) {
                if (publishWrapperList.get(i).getState() == -1) {
                    isCompleted = false;
                }
                if (publishWrapperList.get(i).getState() == 2) {
                    hasSendFailed = true;
                }
            }
        }
        if (!hasSendFailed || !isCompleted) {
            return false;
        }
        return true;
    }

    /**
     * Starts at most one UploadService task at a time. currentPublish marks the task in flight and
     * is cleared only by the publishLD observer or a type 2 event. flag 0 takes the first entry
     * with state -1. flag 1 takes the first entry with state -1 or 0. Any other flag starts
     * nothing.
     */
    public void startUpload(int flag) {
        Publish upload = null;
        //0是上传一条失败资源 -- 发布失败后重新发布 1是连续开始 -- 有上传任务之后
        //先判断是否有任务
        if (currentPublish != null) { //有任务执行 这里存储是否处于待执行 避免连点
            return;
        }
        List<Publish> publishWrapperList = PublishHelpUtil.getInstance().getPublishWrapperList();
        if (ObjectUtils.isEmpty(publishWrapperList)) {
            return;
        }

        //先删除无用的
        for (int i = 0; i < publishWrapperList.size(); i++) {
            if (publishWrapperList.get(i).getPublishBeanList().size() == 0) {
                PublishHelpUtil.getInstance().removePublishWrapper(i);
                // Stepping i back revisits slot i, so the entry that moved down after a removal is
                // not skipped.
                i--;
            }
        }
        // Re-read after the removals so the selection below sees the pruned list.
        List<Publish> listWrapper = PublishHelpUtil.getInstance().getPublishWrapperList();
        if (flag == 0) {
            //先取失败的任务 取出第一条数据
            List<Publish> tempErrorArray = new ArrayList<>();
            for (int i = 0; i < listWrapper.size(); i++) {
                if (listWrapper.get(i).getState() == -1) {
                    tempErrorArray.add(listWrapper.get(i));
                }
            }
            if (tempErrorArray.size() < 1) {
                return;
            }
            upload = tempErrorArray.get(0);
        } else if (flag == 1) {
            for (int i = 0; i < listWrapper.size(); i++) {
                if (listWrapper.get(i).getState() <= 0) {
                    upload = listWrapper.get(i);
                    break;
                }
            }
            // With flag 1 this repaints the failure banner even when nothing is left to upload.
            // The null check covers a call made before the views are bound.
            if (hasUploadFailedAndCompleted()) {
                if (imgState != null) {
                    imgState.setImageResource(R.drawable.icond02);
                    tvState.setText("发布失败");
                    imgNext.setVisibility(View.VISIBLE);
                    llPublishState.setClickable(true);
                    llPublishState.setBackgroundResource(R.drawable.bg_dd3a3a_r50);
                }
            }
        }


        if (upload == null) {
            return;
        }


        Intent intent = new Intent(HomeActivity.this, UploadService.class);
        intent.putExtra("intent_publish", upload);
        startService(intent);
        // Set only after startService, so an early return leaves the guard open for the next call.
        currentPublish = upload;
    }

    @Override
    public void onBackPressed() {
        // Video playback consumes back first.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
        Jzvd.setSilence(false);
    }

    public void updateBottomMessageIcon(boolean isLight, int count) {
        mCustomTabView.updateNewsTab(isLight, count);
    }

}
