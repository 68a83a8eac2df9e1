/*
 * Works on the state kept in UserDataManager: each picker stores its choice there first, then
 * resetCircle clears the circle state, and showSchool and showYear redraw the labels from storage.
 * Year lists reach the fragment through MineVM's years LiveData, whose observer settles the
 * current year and, after a tap only, opens the year picker. The version check and the H5 pages
 * call the API service directly. An update downloads through a bound DownloadService that writes
 * its progress into the popup's button; HomeActivity later calls installApp.
 */
package com.jaltevio.littlecotton.fragment.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;
import com.jaltevio.littlecotton.activity.wx_login.WxLoginActivity;
import com.jaltevio.littlecotton.base.AgentVMFragment;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.School;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.service.DownloadService;
import com.jaltevio.littlecotton.util.GsonUtils;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.PopupSchoolView;
import com.jaltevio.littlecotton.view.PopupUpdateView;
import com.jaltevio.littlecotton.view.PopupYearView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * "Mine" tab: the stored user's profile, school and school year, the app version and update, the
 * about/contact pages and log-out. Switching school or year resets the stored circle and posts
 * event 203, so the feed and albums reload.
 */
public class MineFragment extends AgentVMFragment<MineVM> {

    @BindView(R.id.imgHead)
    ImageView imgHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.updateIV)
    ImageView updateIV;
    @BindView(R.id.tvSchool)
    TextView tvSchool;
    @BindView(R.id.changeSchool)
    ImageView changeSchool;
    @BindView(R.id.changeYearLine)
    View changeYearLine;
    @BindView(R.id.btnChangeYear)
    ConstraintLayout btnChangeYear;
    @BindView(R.id.year_arrow)
    ImageView year_arrow;
    @BindView(R.id.tvYear)
    TextView tvYear;

    /**
     * Set when the service connects and kept afterwards; null before any download, which
     * installApp checks.
     */
    private DownloadService downloadService;
    /**
     * The return value of bindService; the progress listener unbinds only while it is true and
     * then clears it, so completion unbinds at most once.
     */
    private boolean isBindService;
    private PopupUpdateView popupUpdateView;
    /**
     * The last version reply; showUpdate shows it and takes the download URL from it.
     */
    private ApiResponse.AppVersion appVersion;
    // Set by a tap on btnChangeYear, so only that tap (not the load on open) shows the popup.
    private boolean showYearPop;

    public static MineFragment newInstance(String from) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void finishCreateView(Bundle state) {
        super.finishCreateView(state);
        User user = UserDataManager.getUser();
        if (user != null) {
            ImageLoader.loadImageView(mContext, user.getAvatar(), imgHead, 1);
            tvName.setText(user.getName());
            tvPhoneNum.setText(user.getMobile());
            // The school picker only makes sense with more than one school.
            changeSchool.setVisibility(user.getSchools() != null && user.getSchools().size() > 1 ? View.VISIBLE : View.GONE);
        }
        tvVersion.setText(AppUtils.getAppVersionName());
        showSchool();
        showYear();
        // Year lists belong to a school, so no request is made without one; the year label then
        // stays as showYear left it.
        if (UserDataManager.getSchool() != null) {
            vm.getYears();
        }
        // false: a silent check that only shows or hides updateIV.
        checkVersion(false);
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // Keeps the stored year if the school still lists it, else takes the first (current) one,
        // as HomeActivity does.
        vm.years.observe(this, response -> {
            // A reply without the list leaves storage and labels unchanged.
            List<SemesterBean> historySemesters = response.getHistorySemesters();
            if (historySemesters == null) {
                return;
            }
            boolean hasYear = false;
            SemesterBean current = UserDataManager.getSchoolYear();
            if (current != null) {
                for (SemesterBean bean : historySemesters) {
                    // Years match by label, and every listed label must be non-null for equals to
                    // be called on it.
                    if (bean.getLabel().equals(current.getLabel())) {
                        hasYear = true;
                    }
                }
            }
            // Example: a stored year missing from a list of three makes the first entry current;
            // with an empty list the stored year is kept even though it is not listed.
            if (!hasYear && historySemesters.size() > 0) {
                UserDataManager.setSchoolYear(historySemesters.get(0));
            }
            UserDataManager.setSchoolYears(historySemesters);
            showYear();
            // The flag is cleared before the popup is built, so only the reply to that tap opens
            // it; while no year exists the flag stays set and the next reply opens it.
            if (showYearPop && UserDataManager.getSchoolYear() != null) {
                showYearPop = false;
                PopupYearView popupYearView = new PopupYearView(mContext);
                popupYearView.setData();
                popupYearView.setOnItemClick(semester -> {
                    SemesterBean old = UserDataManager.getSchoolYear();
                    // Re-picking the year already in use returns early: nothing is stored, reset
                    // or posted.
                    if (old != null && semester.getLabel().equals(old.getLabel())) {
                        return;
                    }
                    UserDataManager.setSchoolYear(semester);
                    // Storage is updated before resetCircle, so a subscriber of event 203 that
                    // reads storage sees the new year.
                    resetCircle();
                    showYear();
                });
                new XPopup.Builder(mContext)
                        .asCustom(popupYearView)
                        .show();
            }
        });
    }

    @OnClick({R.id.changeSchool, R.id.btnChangeYear, R.id.btnAboutUs, R.id.btnLoginOut, R.id.btncon, R.id.update_layout})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.changeSchool:
                PopupSchoolView popupSchoolView = new PopupSchoolView(mContext);
                popupSchoolView.setData();
                popupSchoolView.setOnItemClick(school -> {
                    School old = UserDataManager.getSchool();
                    // Schools are compared by id; picking the current one changes nothing.
                    if (old != null && school.getId().equals(old.getId())) {
                        return;
                    }
                    // The old school's years do not apply to the new one; its current year is
                    // fetched again below.
                    UserDataManager.setSchool(school);
                    // With the year and list cleared, showYear blanks the label, and the observer,
                    // finding no stored year, makes the new school's first listed year current.
                    UserDataManager.setSchoolYear(null);
                    UserDataManager.setSchoolYears(null);
                    resetCircle();
                    showSchool();
                    showYear();
                    // Unless a year tap is still pending, showYearPop is false and this reply only
                    // updates the year.
                    vm.getYears();
                });
                new XPopup.Builder(mContext)
                        .asCustom(popupSchoolView)
                        .show();
                break;
            case R.id.btnChangeYear:
                // No stored school: the tap is ignored and showYearPop stays false.
                if (UserDataManager.getSchool() == null) {
                    return;
                }
                // The flag is set before the request so the observer sees it when the reply
                // arrives.
                showYearPop = true;
                vm.getYears();
                break;
            case R.id.btnAboutUs:
                openH5Page("about");
                break;
            case R.id.btncon:
                openH5Page("contact");
                break;
            case R.id.update_layout:
                // true: the result is also reported, by the popup or a toast.
                checkVersion(true);
                break;
            case R.id.btnLoginOut:
                // clear() empties the whole "xmh" preference file, so the stored user and circle
                // are gone too.
                SPUtils.getInstance("xmh").clear();
                // Routes as SplashActivity does for a logged-out user; both login screens close
                // the rest of the stack.
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    ActivityUtils.startActivity(new Intent(mContext, WxLoginActivity.class));
                } else {
                    ActivityUtils.startActivity(new Intent(mContext, TelLoginActivity.class));
                }
                break;
        }
    }

    /**
     * Same reset as HomeActivity's semester switch: the saved circle, the circle list and the
     * xmh_has_choosed flag are cleared, then event 203 makes the feed reload.
     */
    private void resetCircle() {
        UserDataManager.setCircle(null);
        UserDataManager.setCircleList(null);
        SPUtils.getInstance("xmh").remove("xmh_has_choosed");
        MessageEvent event = new MessageEvent();
        event.setType(203);
        // Posted last, after storage is cleared, so a subscriber that reads the circle state finds
        // it empty.
        EventBus.getDefault().post(event);
    }

    private void showSchool() {
        School school = UserDataManager.getSchool();
        tvSchool.setText(school == null ? "" : school.getName());
    }

    private void showYear() {
        SemesterBean year = UserDataManager.getSchoolYear();
        tvYear.setText(year == null ? "" : year.getLabel());
    }

    /**
     * Asks the server for the page of the given type and opens it in NewWebViewActivity.
     */
    private void openH5Page(String type) {
        // The page type is the only request field; callers pass "about" or "contact".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        // Errors are ignored, so a failed request opens nothing and shows no message.
        RetrofitManager.getApiService().getH5Page(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        H5Page h5Page = GsonUtils.parserJsonToObject(json, H5Page.class);
                        Intent intent = new Intent(mContext, NewWebViewActivity.class);
                        intent.putExtra("intent_WEB_URL", h5Page.getPageUrl());
                        intent.putExtra("intent_WEB_TITLE", h5Page.getPageTitle());
                        ActivityUtils.startActivity(intent);
                    }

                    @Override
                    public void error(ApiException e) {
                    }
                }));
    }

    /**
     * Version check as SplashVM sends it. A version that SplashActivity would offer (incompatible,
     * or newer than the installed one) shows updateIV; after a tap it also opens the update popup.
     */
    private void checkVersion(boolean fromClick) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", "YOUR_APP_ID");
        jsonObject.put("clientType", "3");
        jsonObject.put("versionID", AppUtils.getAppVersionName());
        // Sent on every view creation and again on each tap of update_layout; a failed request
        // changes nothing and is not reported.
        RetrofitManager.getApiService().getAppSversion(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        ApiResponse response = GsonUtils.parserJsonToObject(json, ApiResponse.class);
                        appVersion = response.getAppVersion();
                        // Worked cases: no appVersion gives false; an incompatible version gives
                        // true whatever its number; a compatible "1.2.10" against installed
                        // "1.2.9" makes compareVersion return 1, so true; a compatible equal or
                        // older version gives false.
                        boolean hasUpdate = appVersion != null && !(appVersion.getCompatible()
                                && compareVersion(appVersion.getVersionID(), AppUtils.getAppVersionName()) != 1);
                        // The reply can land after the view is unbound, when updateIV is null.
                        if (updateIV != null) {
                            updateIV.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
                        }
                        if (!fromClick) {
                            return;
                        }
                        if (hasUpdate) {
                            showUpdate();
                        } else {
                            ToastUtil.showToastCenter("已是最新版本");
                        }
                    }

                    @Override
                    public void error(ApiException e) {
                    }
                }));
    }

    private void showUpdate() {
        // A new popup per call; the field is replaced, so progress goes to the most recently shown
        // popup.
        popupUpdateView = new PopupUpdateView(getActivity());
        popupUpdateView.setData(appVersion);
        // Both listeners are removed first, so a second tap cannot bind the service again.
        popupUpdateView.setOnClick(() -> {
            popupUpdateView.closeIv.setOnClickListener(null);
            popupUpdateView.updateTv.setOnClickListener(null);
            bindService(appVersion.getUrl());
        });
        new XPopup.Builder(mContext)
                .asCustom(popupUpdateView)
                .show();
    }

    /**
     * Forwards download progress to the popup button, as SplashActivity does; 2 means done.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because conn is only bound with an intent for DownloadService.
            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
            downloadService = downloadBinder.getService();
            downloadService.setTargetActivity(getActivity());
            downloadService.setOnProgressListener(progress -> {
                // Any other value is a fraction for the label: progress 0.5 gives (int)(0.5 * 100)
                // = 50, so the label ends in 50%.
                if (progress == 2 && isBindService) {
                    mContext.unbindService(conn);
                    isBindService = false;
                } else {
                    popupUpdateView.updateTv.setText("下载中" + (int) (progress * 100) + "%");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindService(String downloadURL) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("download_url", downloadURL);
        // bindService returns false if the service cannot be bound; then nothing connects and no
        // progress arrives.
        isBindService = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called by HomeActivity with the install-permission result (request 1001).
     */
    public void installApp() {
        // Before any connection downloadService is null and the call does nothing.
        if (downloadService != null) {
            downloadService.installApp();
        }
    }

    /**
     * 1 if version1 is newer, -1 if older, 0 if equal; parts split on '.' or '_' compare as
     * numbers and trailing zero parts are ignored (the rule SplashActivity uses).
     */
    private int compareVersion(String version1, String version2) {
        // TextUtils.equals also returns true for two nulls; otherwise both strings must be
        // non-null, since split is called on them.
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        // Splitting on the class [._] treats both separators alike: "1.2_3" gives 1, 2, 3; every
        // part must be a decimal number, or parseLong throws NumberFormatException.
        String[] arr1 = version1.split("[._]");
        String[] arr2 = version2.split("[._]");
        int length = Math.max(arr1.length, arr2.length);
        for (int i = 0; i < length; i++) {
            // Missing parts count as 0, so "1.2" and "1.2.0" compare equal; parts compare as
            // numbers, so "1.10" beats "1.9" because 10 > 9.
            long v1 = i < arr1.length ? Long.parseLong(arr1[i]) : 0;
            long v2 = i < arr2.length ? Long.parseLong(arr2[i]) : 0;
            if (v1 != v2) {
                // The first differing part decides, e.g. "2.0" against "1.9.9" returns 1 at the
                // first part.
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }
}
