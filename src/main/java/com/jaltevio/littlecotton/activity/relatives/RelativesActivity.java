/*
 * Shows a family's members, putting the two parent roles into fixed header views and everyone else
 * into a list, and shares an invitation web page into a WeChat chat. initViews reads familyID from
 * the intent, wires every invite button to vm.getH5Page and requests the family. subscribe
 * observes familyLD to fill the views and h5LD to build and send the share message. The role IDs
 * rIdMM and rIdBB are written by the family observer and read by the header click listeners. The
 * share thumbnail is either downloaded on an IO thread or taken from a bundled drawable.
 */
package com.jaltevio.littlecotton.activity.relatives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.FamilyMember;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.util.BitmapUtil;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class RelativesActivity extends AgentVMActivity<RelativesVM> {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imgMM)
    ImageView imgMM;
    @BindView(R.id.tvMM)
    TextView tvMM;
    @BindView(R.id.imgBB)
    ImageView imgBB;
    @BindView(R.id.tvBB)
    TextView tvBB;

    private String familyID;
    private String familyThumbnailUrl;
    private RelativesAdapter adapter;
    /**
     * Empty until the family observer assigns them; the tvMM and tvBB listeners pass whatever
     * value is current when tapped, so a tap before the family arrives sends an empty role ID.
     */
    private String rIdMM = "", rIdBB = "";

    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_relatives;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The app must be registered with the SDK before any sendReq call in the h5LD observer.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        setTvTitle("亲友团");

        // May be null if the extra is absent; it is passed unchanged to getFamily and to every
        // getH5Page call.
        familyID = getIntent().getStringExtra("familyID");
        // familyThumbnailUrl may be absent. In that case the share thumbnail comes from the bundled
        // logo drawable instead of a download.
        familyThumbnailUrl = getIntent().getStringExtra("familyIV");

        adapter = new RelativesAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only taps on tvInvite are handled, which RelativesAdapter.convert registers as a
        // clickable child. RelativesActivity.this.adapter is needed because the callback parameter
        // named adapter shadows the field.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tvInvite:
                        vm.getH5Page(familyID, RelativesActivity.this.adapter.getItem(position).getRoleID());
                        break;
                }
            }
        });
        // These taps only have an effect while the family observer has left the view clickable,
        // that is, while the parent is not yet invited.
        tvMM.setOnClickListener(view -> vm.getH5Page(familyID, rIdMM));
        tvBB.setOnClickListener(view -> vm.getH5Page(familyID, rIdBB));

        vm.getFamily(familyID);
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // Each parent whose role name is 妈妈 or 爸爸 fills the matching header, and every other
        // parent entry goes to the list. If two entries share one of those role names, the later
        // one overwrites the header and the stored role ID.
        vm.familyLD.observe(this, family -> {
            List<FamilyMember> relativeList = new ArrayList<>();
            for (int i = 0; i < family.getParents().size(); i++) {
                FamilyMember familyMember = family.getParents().get(i);
                if (familyMember.getRoleName().equals("妈妈")) {
                    Glide.with(this).load(familyMember.getAvatar()).circleCrop().into(imgMM);
                    // An invited parent gets a plain dark label that cannot be tapped; otherwise
                    // the label becomes an orange invite button that can.
                    if (familyMember.getInvited()) {
                        tvMM.setText("妈妈");
                        tvMM.setBackgroundResource(R.color.transparent);
                        tvMM.setTextColor(Color.parseColor("#202020"));
                        tvMM.setClickable(false);
                    } else {
                        tvMM.setText("邀请妈妈");
                        tvMM.setBackgroundResource(R.drawable.bg_ffa200_r50);
                        tvMM.setTextColor(Color.parseColor("#FFFFFF"));
                        tvMM.setClickable(true);
                    }
                    rIdMM = familyMember.getRoleID();
                } else if (familyMember.getRoleName().equals("爸爸")) {
                    Glide.with(this).load(familyMember.getAvatar()).circleCrop()
                            .placeholder(R.drawable.imageol).into(imgBB);
                    if (familyMember.getInvited()) {
                        tvBB.setText("爸爸");
                        tvBB.setBackgroundResource(R.color.transparent);
                        tvBB.setTextColor(Color.parseColor("#202020"));
                        tvBB.setClickable(false);
                    } else {
                        tvBB.setText("邀请爸爸");
                        tvBB.setBackgroundResource(R.drawable.bg_ffa200_r50);
                        tvBB.setTextColor(Color.parseColor("#FFFFFF"));
                        tvBB.setClickable(true);
                    }
                    rIdBB = familyMember.getRoleID();
                } else {
                    relativeList.add(familyMember);
                }
            }
            // Replaces the list contents entirely, so members missing from a new family emission
            // disappear.
            adapter.setNewData(relativeList);
        });

        // Every h5Page emission builds a new webpage message from its URL, title and description
        // and sends one share request.
        vm.h5LD.observe(this, h5Page -> {
            //初始化 WXWebpageObject
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = h5Page.getPageUrl();
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = h5Page.getTitle();
            message.description = h5Page.getDescription();

            if (familyThumbnailUrl != null) {
                RetrofitManager.getApiService()
                        .downloadFile(familyThumbnailUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(body -> {
                            // Decoding, compression and sendReq all run on an IO thread, because
                            // of the observeOn(Schedulers.io()) above. RGB_565 stores 2 bytes per
                            // pixel instead of 4, halving the decoded bitmap's memory.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap imageBm = BitmapFactory.decodeStream(body.byteStream(), null, options);
                            body.close();
                            // The bound passed here is 30 * 1000L = 30,000, and the returned bytes
                            // become the share thumbnail.
                            message.thumbData = BitmapUtil.compressByQuality(imageBm, 30 * 1000L, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = ConvertHelper.buildTransaction("webpage");
                            req.message = message;
                            // WXSceneSession sends the page to a chat conversation rather than to
                            // a timeline or favorites.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            req.userOpenId = "YOUR_WECHAT_APP_ID";
                            api.sendReq(req);
                        })
                        .doOnError(throwable -> {
                            // A failed download only shows a toast and logs; no share request is
                            // sent.
                            ToastUtil.showToastCenter("下载失败");
                            Log.e("**-**", "accept on error: ", throwable);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            // Every callback is empty, so all work happens in doOnNext and
                            // doOnError above; subscribing is what starts the download.
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

            } else {
                // Without a thumbnail URL, the bundled logo is encoded as a PNG at quality 100 and
                // the request is sent immediately on the main thread.
                message.thumbData = ImageUtils.drawable2Bytes(getResources().getDrawable(R.drawable.logo3e4),
                        Bitmap.CompressFormat.PNG, 100);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ConvertHelper.buildTransaction("webpage");
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.userOpenId = "YOUR_WECHAT_APP_ID";
                api.sendReq(req);
            }
        });
    }

}
