/*
 * Runs a family album screen: a header naming the selected family and child, a horizontal strip of
 * family members, and a vertical list of grouped album resources, all fed by FamilyAlbumVM.
 * Control starts with vm.getFamilyList(); familyListLD then calls initFamily, which records
 * familyId and childId and asks the VM for the first album page, and familyResourceListLD fills
 * the list. Load-more asks for further pages with the same ids. Changing the avatar runs in order:
 * storage permission, image picker (request 1001), a square crop, vm.authUpload(), then the OSS
 * upload started by authLD, and finally vm.setChildAvatar. Tapping an uninvited member requests an
 * H5 page, and h5LD shares it through the WeChat SDK.
 */
package com.jaltevio.littlecotton.fragment.family;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.activity.relatives.RelativesActivity;
import com.jaltevio.littlecotton.base.AgentVMFragment;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.entity.FamilyMember;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.matisse.Matisse;
import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.engine.GlideEngineX;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.service.UploadService;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.GifSizeFilter;
import com.jaltevio.littlecotton.util.LinearItemDecoration;
import com.jaltevio.littlecotton.util.PermissionUtils;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.PopupFamilyView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * The annotated view fields are filled by FamilyAlbumFragment_ViewBinding and set back to null by
 * its unbind, so they are usable only between the two.
 */
public class FamilyAlbumFragment extends AgentVMFragment<FamilyAlbumVM> {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imgCircleIcon)
    ImageView imgCircleIcon;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.imgOther)
    ImageView imgOther;
    @BindView(R.id.imgMoreFamily)
    ImageView imgMoreFamily;
    @BindView(R.id.tvFamilyName)
    TextView tvFamilyName;
    @BindView(R.id.tvChildName)
    TextView tvChildName;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.tvCircleIcon)
    TextView tvCircleIcon;
    /**
     * adapter shows album groups (FamilyBean, each holding a list of Resource); adapterHeader
     * shows family members followed by one empty FamilyMember that acts as the relatives entry.
     */
    private FamilyAdapter adapter;
    private FamilyHeaderAdapter adapterHeader;
    private String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * onRequestPermissionsResult does not compare against this code, so it only matters when the
     * request is made.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10001;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_family_ablum;
    }
    /**
     * Created in finishCreateView; the h5LD observer sends through it, so sharing depends on
     * finishCreateView having run first.
     */
    private IWXAPI api;
    /**
     * Local path of the cropped avatar. It is set from the crop result, then read by both the OSS
     * upload and the updateAvatar observer; it stays empty until a crop succeeds.
     */
    private String uploadPath = "";
    /**
     * Sets up refresh, both lists and their click handlers, and only then requests the family
     * list, so listeners and adapters exist before familyListLD can deliver.
     */
    @SuppressLint("CheckResult")
    @Override
    public void finishCreateView(Bundle state) {
        super.finishCreateView(state);
        // The same id string is passed to createWXAPI, registerApp and req.userOpenId below;
        // changing it means changing all of them together.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Pull-to-refresh reloads the family list, which re-runs initFamily and so restarts the
        // album from its first page.
        refresh.setOnRefreshListener(refreshLayout -> {
            vm.getFamilyList();
        });
        // Load-more sets clear to false, whereas initFamily sets it to true and resets lastID.
        // Until initFamily has set both ids, this does nothing and the footer is left unfinished.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            if(familyId != null && childId != null){
                vm.clear.setValue(false);
                vm.getFamilyAlbum(familyId,childId);
            }
        });

        adapter = new FamilyAdapter();
        // Position picks the grouped row and itemPosition the resource inside it, but Preview gets
        // the flat list via DataHolder plus a flat index found by matching ids. With groups A(3)
        // and B(2), tapping B's second item gives itemPosition 1 and index 4. With no match or a
        // null resource, index stays 0.
        adapter.setOnBtnClick((v, position, itemPosition) -> {
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            // The whole flat list travels through DataHolder rather than the Intent, under the key
            // intent_RESOURCE_LIST.
            DataHolder.getInstance().setData("intent_RESOURCE_LIST", vm.getListLD().getValue());
            FamilyBean familyBean = adapter.getData().get(position);
            Resource resource = familyBean.getResources().get(itemPosition);
            int index = 0;
            if(resource!=null){
                for(int i=0;i<vm.getListLD().getValue().size();i++){
                    if(vm.getListLD().getValue().get(i).getId().equals(resource.getId())){
                        index = i;
                        break;
                    }
                }
            }
            intent.putExtra("position", index);
            // The ratio extra holds itemPosition, the index inside the tapped group.
            intent.putExtra("ratio", itemPosition);
            intent.putExtra("resourceType","familyAlbum");
            // familyId and childId are the same values that load-more uses for this album.
            intent.putExtra("lastID",vm.getLastID());
            intent.putExtra("familyId", familyId);
            intent.putExtra("childId",childId);
            ActivityUtils.startActivity(intent);
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapterHeader = new FamilyHeaderAdapter();

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Adds a 5 dp horizontal gap between member avatars.
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(5));
        recyclerView2.addItemDecoration(linearItemDecoration);
        recyclerView2.setLayoutManager(manager2);
        recyclerView2.setAdapter(adapterHeader);
        adapterHeader.setOnItemClickListener((adapter, view, position) -> {
            // The last header item is the empty FamilyMember appended by sortFamilyMember, so the
            // last position opens the relatives screen. Any other member triggers an invite only
            // when it is not yet invited.
            if(adapterHeader.getItemCount()-1 == position){
                //跳转亲友团
                Intent intent = new Intent(getActivity(), RelativesActivity.class);
                intent.putExtra("familyID",familyList.get(familyPos).getId());
                // familyIV is the first thumbnail of the first album group and is left out when
                // the album is empty; a non-empty album needs its first group to hold at least one
                // resource.
                if(vm.familyResourceListLD.getValue().size()>0){
                    intent.putExtra("familyIV",vm.familyResourceListLD.getValue().get(0).getResources().get(0).getThumbnailUrl());
                }
                ActivityUtils.startActivity(intent);
            }else{
                FamilyMember familyMember = adapterHeader.getItem(position);
                if(!familyMember.getInvited()){
                    //邀请H5
                    vm.getH5Page(familyList.get(familyPos).getId(),adapterHeader.getItem(position).getRoleID());
                }
            }

        });

        vm.getFamilyList();

    }

    /**
     * Both bound views reach this method through the debounced listeners set in the view binding.
     */
    @OnClick({R.id.imgCircleIcon, R.id.imgMoreFamily})
    public void btnClick(View view) {
        switch (view.getId()){
            // WRITE_EXTERNAL_STORAGE gates the picker. When it has to be requested, the fragment
            // asks, so the answer reaches its onRequestPermissionsResult, which opens the picker.
            case R.id.imgCircleIcon:
                if(PermissionUtils.checkPermission(getContext(),storagePermission)){
                    getMedia();
                }else {
                    requestPermissions(new String[]{storagePermission},PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.imgMoreFamily:
                // The popup is given the current familyId. Picking a family resets childPos to 0,
                // so its first child is shown, and then reloads through initFamily.
                PopupFamilyView popupFamilyView = new PopupFamilyView(getContext());
                popupFamilyView.setData(familyList, familyId);
                popupFamilyView.setOnItemClick(position -> {
                    this.familyPos = position;
                    this.childPos = 0;
                    initFamily();
                });
                new XPopup.Builder(getContext())
                        .asCustom(popupFamilyView)
                        .show();

                break;
        }
    }
    /**
     * Opens the picker for one image; its result returns to onActivityResult as request 1001. The
     * GifSizeFilter is built with 320, 320 and 5 * 1024 * 1024 = 5242880.
     */
    private void getMedia(){
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .spanCount(4)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngineX())
                .originalEnable(true)
                .forResult(1001);
    }

    /**
     * requestCode is not checked, so any permission result delivered to this fragment is handled
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens once per granted entry, which is once here since a single permission
        // is requested.
        for(int i = 0;i<grantResults.length;i++){
            if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                // The rationale result is not used; a denial only shows a toast asking the user to
                // enable the permission.
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permissions[i]);
                ToastUtil.showToastCenter("请开启权限");
            }else{
                getMedia();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked Uri is read from DataHolder under "publishResource", not from data, and
        // cleared after reading so a later result cannot reuse it. Only the first Uri is used,
        // matching maxSelectable(1).
        if(requestCode == 1001 && resultCode==Activity.RESULT_OK){
            Intent intent = (Intent) DataHolder.getInstance().getData("publishResource");
            if (intent==null)return;
            DataHolder.getInstance().setData("publishResource", null);
            Uri uri = Matisse.obtainResult(intent).get(0);
            uCrop(uri);
        }else if(resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            // Crop result: the output Uri becomes a file path, and uploadAvatar() then fetches
            // credentials so the upload can start from authLD.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri == null){
                return;
            }
            // FileUtils.getPath turns the file Uri built in uCrop back into a filesystem path.
            uploadPath = FileUtils.getPath(mContext, resultUri);
            uploadAvatar();
        }
    }

    /**
     * Each observer follows this fragment's lifecycle and drives one stage: album list, family
     * list, avatar display, upload credentials and share page.
     */
    @Override
    protected void subscribe() {
        super.subscribe();

        vm.familyResourceListLD.observe(this, familyResourceList -> {
            // Both the refresh and load-more indicators close after 500 ms on any album update,
            // whichever of them started it.
            refresh.finishRefresh(500);
            refresh.finishLoadMore(500);
            // The VM's list is shown whole each time; pages are not appended in this fragment.
            adapter.setNewData(familyResourceList);
            if(familyResourceList.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
        // A new list keeps the current familyPos and childPos and re-applies them; a list that no
        // longer reaches familyPos (the family was left) goes back to the first family.
        vm.familyListLD.observe(this, familyList -> {
            this.familyList = familyList;
            if (familyList != null && familyPos >= familyList.size()) familyPos = 0;
            initFamily();
        });
        // Any updateAvatar emission loads the local cropped file at uploadPath, not the uploaded
        // object, into the circle icon.
        vm.updateAvatar.observe(this,b->{
            Glide.with(mContext).load(uploadPath).circleCrop().into(imgCircleIcon);
        });
        // Each credential emission starts one upload of the current uploadPath.
        vm.authLD.observe(this, auth -> {
            uploadAvatar(auth);
        });
        // Builds a web-page share message for the invite page. Its thumbnail is the first album
        // thumbnail when the album has groups, otherwise the bundled logo drawable.
        vm.h5LD.observe(this,h5Page->{
            //分享到微信朋友
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = h5Page.getPageUrl();


            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = h5Page.getTitle();
            msg.description = h5Page.getDescription();


            // The thumbnail download and the send both run on an io thread inside doOnNext, and
            // the final Observer does nothing. On error a toast is shown and no request is sent.
            if(vm.familyResourceListLD.getValue().size()>0){
                RetrofitManager.getApiService()
                        .downloadFile(vm.familyResourceListLD.getValue().get(0).getResources().get(0).getThumbnailUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(responseBody -> {

                            // bytes() reads the whole response body into memory to use as the
                            // thumbnail.
                            msg.thumbData = responseBody.bytes();

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = ConvertHelper.buildTransaction("webpage");
                            req.message = msg;
                            // WXSceneSession sends the message to a chat session.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            req.userOpenId = "YOUR_WECHAT_APP_ID";


                            api.sendReq(req);

                        })
                        .doOnError(throwable -> {
                            ToastUtil.showToastCenter("下载失败");
                            Log.e("**-**", "accept on error: ",throwable );
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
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

            }else {
                // Fallback thumbnail: the logo drawable encoded as PNG at quality 100.
                Drawable drawable = getResources().getDrawable(R.drawable.logo3e4);
                byte[] img = ImageUtils.drawable2Bytes(drawable, Bitmap.CompressFormat.PNG, 100);
                msg.thumbData = img;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ConvertHelper.buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.userOpenId = "YOUR_WECHAT_APP_ID";

                api.sendReq(req);
            }
        });
    }
    /**
     * Puts from into the arguments Bundle, which the platform restores when it recreates the
     * fragment.
     */
    public static FamilyAlbumFragment newInstance(String from) {
        FamilyAlbumFragment fragment = new FamilyAlbumFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 整理亲友团
     * @param parents
     */
    private void sortFamilyMember(List<FamilyMember> parents) {
        //已经邀请的靠前
        List<FamilyMember> headerList = new ArrayList<>();
        // Invited members come first, then uninvited ones, each group in its original order. The
        // list is capped at 5 members and the empty relatives entry is then appended. For example,
        // 4 invited and 3 uninvited give the 4, the first uninvited one and the entry: 6 items.
        List<FamilyMember> copyList = new ArrayList<>();
        for(int i = 0;i<parents.size();i++){
            FamilyMember familyMember = parents.get(i);
            if(familyMember.getInvited()){
                headerList.add(familyMember);
            }else {
                copyList.add(familyMember);
            }
        }
        headerList.addAll(copyList);

        if(headerList.size()>5){
            // headerList becomes a view of the first five, and the add below appends through that
            // view into the backing ArrayList.
            headerList = headerList.subList(0,5);
        }
        headerList.add(new FamilyMember());
        adapterHeader.setNewData(headerList);
    }
    /**
     * initFamily indexes familyList with familyPos, and that family's children with childPos, so
     * both must be in range when it runs.
     */
    private int familyPos = 0;
    private int childPos = 0;
    private List<Family> familyList = new ArrayList<>();
    /**
     * familyId and childId stay null until initFamily first runs; load-more waits for both to be
     * set.
     */
    private String familyId;
    private String childId;

    /**
     * Applies familyPos and childPos to the header and reloads the album from its first page. A
     * null or empty list returns without touching views. The selected family must have a child at
     * childPos. imgMoreFamily is only ever made visible here, never hidden; imgOther shows only
     * for a family with more than one child.
     */
    private void initFamily(){

        if(familyList==null||familyList.isEmpty()){
            return;
        }
        // The selected Family is stored in DataHolder under the key family.
        DataHolder.getInstance().setData("family",familyList.get(familyPos));
        // Without an avatar, a placeholder is loaded (iconimagea for gender 1, iconimageb for any
        // other value or null) and tvCircleIcon is shown; with an avatar that label is hidden.
        if(ObjectUtils.isEmpty(familyList.get(familyPos).getChildren().get(childPos).getAvatar())){
            if(familyList.get(familyPos).getChildren().get(childPos).getGender()!=null&&
                    familyList.get(familyPos).getChildren().get(childPos).getGender()==1){
                Glide.with(mContext)
                        .load("")
                        .circleCrop()
                        .placeholder(R.drawable.iconimagea)
                        .into(imgCircleIcon);
            }else{
                Glide.with(mContext)
                        .load("")
                        .circleCrop()
                        .placeholder(R.drawable.iconimageb)
                        .into(imgCircleIcon);
            }
            tvCircleIcon.setVisibility(View.VISIBLE);
        }else{
            Glide.with(mContext).load(familyList.get(familyPos).getChildren().get(childPos).getAvatar()).circleCrop().into(imgCircleIcon);
            tvCircleIcon.setVisibility(View.GONE);
        }
        tvFamilyName.setText(familyList.get(familyPos).getName());
        tvChildName.setText(familyList.get(familyPos).getChildren().get(childPos).getName());

        familyId = familyList.get(familyPos).getId();
        childId = familyList.get(familyPos).getChildren().get(childPos).getId();

        // Resetting lastID and setting clear to true marks this as a first-page load, unlike
        // load-more, which sets clear to false.
        vm.setLastID("");
        vm.clear.setValue(true);
        vm.getFamilyAlbum(familyId,childId);
        if(familyList.size()>1){
            imgMoreFamily.setVisibility(View.VISIBLE);
        }
        if(familyList.get(familyPos).getChildren().size()>1){
            imgOther.setVisibility(View.VISIBLE);
        }else {
            imgOther.setVisibility(View.GONE);
        }
        sortFamilyMember(familyList.get(familyPos).getParents());
    }

    /**
     * Crops to a 1:1 square under a circular dimmed overlay and writes a new jpg named by the
     * current time in milliseconds under the external-storage xmh folder. The result returns to
     * this fragment as UCrop.REQUEST_CROP.
     */
    private void uCrop(Uri uri){
        /*图片剪裁配置*/
        UCrop.Options options = new UCrop.Options();
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/xmh/" + System.currentTimeMillis() +".jpg")));
        uCrop.withAspectRatio(1, 1);
        options.setCircleDimmedLayer(true);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setStatusBarColor(Color.parseColor("#000000"));
        uCrop.withOptions(options);
        uCrop.start(mContext,this);
    }
    /**
     * OSS credentials are fetched for each upload and kept in memory only (authLD), never in the
     * preferences; authLD resumes the upload.
     */
    private void uploadAvatar(){
        //获取阿里云凭证
        vm.authUpload();
    }
    /**
     * Signs each OSS request locally with the key pair in auth, then uploads uploadPath under
     * header/, then childId, a 32-character hex UUID (36 characters less 4 dashes) and the suffix
     * from UploadService.getFormatName.
     */
    private void uploadAvatar(Auth auth){
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(auth.getAccessKeyId(), auth.getSecretAccessKey(), content);
            }
        };

        OSSClient oss = new OSSClient(mContext, auth.getEndpoint(), credentialProvider);

        final String uuid = UUID.randomUUID().toString().replaceAll("-","");
        final String name = "header/"+ childId +"/"+uuid+ UploadService.getFormatName(uploadPath);

        // childId is copied now because switching family or child during the upload reassigns the
        // field.
        final String uploadChildId = childId;
        PutObjectRequest putObjectRequest = new PutObjectRequest(auth.getBucket(), name, uploadPath);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("**-**", "onSuccess: "+result.getRequestId());
                // The OSS callback arrives off the main thread, so hop to the main thread before
                // calling the VM. The avatar goes to the child the upload was started for.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> vm.setChildAvatar(uploadChildId,name));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                // A failure is logged and the user is told (the toast is handed to the main thread).
                ToastUtil.showToastCenter("头像上传失败");
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("**-**", serviceException.getErrorCode());
                }
            }
        });
    }
}
