/*
 * Composes a new post, or edits an existing Dynamic, made of photos or one video, a title, an
 * optional theme (Subject), a class circle and, for users whose role type is not 1, a child.
 * initViews sets up the screen in one of two modes. The mode depends on whether DataHolder holds a
 * Dynamic; a theme and group preset may also be read from SharedPreferences. Picked media arrive
 * in onActivityResult (request 1001) or as a path list that onResume takes from the intent. Both
 * are turned into PublishBean entries in publishList, which the grid adapter renders. Publishing
 * builds a Publish, hands it to PublishHelpUtil and posts a type-4 MessageEvent. finish is
 * overridden to ask for confirmation while needShow is true, so paths that should close silently
 * clear needShow first.
 */
package com.jaltevio.littlecotton.activity.publish;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish_preview.PublishPreviewActivity;
import com.jaltevio.littlecotton.activity.theme.ThemeActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.matisse.Matisse;
import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.engine.GlideEngineX;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;
import com.jaltevio.littlecotton.matisse.internal.entity.SelectionSpec;
import com.jaltevio.littlecotton.matisse.internal.utils.PathUtils;
import com.jaltevio.littlecotton.service.UploadService;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.GifSizeFilter;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.jaltevio.littlecotton.util.LinearItemDecoration;
import com.jaltevio.littlecotton.util.LoadLocalPhoto;
import com.jaltevio.littlecotton.util.PermissionUtils;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.GridSpacingItemDecoration;
import com.jaltevio.littlecotton.view.PopupChooseChildView;
import com.jaltevio.littlecotton.view.PopupCircleView;
import com.jaltevio.littlecotton.view.PopupConfirmView;
import com.jaltevio.littlecotton.view.PopupHintView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PublishAdapter.OnBtnClick so the media grid's add cell and delete buttons call back
 * into btnClick(View, int) further down.
 */
public class PublishActivity extends AgentVMActivity<PublishVM> implements PublishAdapter.OnBtnClick {
    /**
     * Passed to requestPermission in initViews. onRequestPermissionsResult does not compare the
     * request code, so it reacts to any permission result this activity receives.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10001;
    /**
     * groupId, groupName and groupImage are only filled by getChildAndSubject. A non-empty groupId
     * overrides the child ID at publish and makes the theme clear and theme panel toggle return
     * early.
     */
    private String groupId ;
    private String groupName ;
    private String groupImage;
    private String subjectName ;
    /**
     * The theme ID that goes into the Publish. It is set from the theme list, the ThemeActivity
     * result, the preset, or the edited Dynamic. It is set to null when the theme is cleared or
     * the class changes.
     */
    private String subjectID;
    /**
     * Kept alongside subjectID so that its description can be cut out of the title text when the
     * theme is replaced or cleared. Those checks also require subjectID to be non-null.
     */
    private Subject subject;
    private String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerViewChild)
    RecyclerView recyclerViewChild;
    @BindView(R.id.btnPublish)
    TextView btnPublish;
    @BindView(R.id.btnDel)
    TextView btnDel;

    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.tvTheme)
    TextView tvTheme;
    @BindView(R.id.tvClass)
    TextView tvClass;
    @BindView(R.id.tvChild)
    TextView tvChild;
    @BindView(R.id.tbTeacher)
    ToggleButton tbTeacher;
    @BindView(R.id.cTheme)
    ConstraintLayout cThemeLayout;
    @BindView(R.id.cClass)
    ConstraintLayout cClassLayout;
    @BindView(R.id.cChild)
    ConstraintLayout cChildLayout;
    @BindView(R.id.layoutTeacher)
    LinearLayout layoutTeacher;
    @BindView(R.id.layoutFamily)
    LinearLayout layoutFamily;
    @BindView(R.id.layoutChild)
    LinearLayout layoutChild;
    @BindView(R.id.choosetheme_tv)
    TextView choosetheme_tv;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llRoot)
    LinearLayout llRoot;
    @BindView(R.id.choosedtheme_tv)
    TextView choosedtheme_tv;
    @BindView(R.id.choosedtheme_layout)
    LinearLayout choosedtheme_layout;
    @BindView(R.id.classIV)
    ImageView classIV;
    @BindView(R.id.theme_recycler)
    RecyclerView theme_recycler;
    @BindView(R.id.theme_layout)
    FrameLayout theme_layout;
    @BindView(R.id.babyoption)
    TextView babyoptiontv;
    @BindView(R.id.childHeadIV)
    ImageView childHeadIV;
    @BindView(R.id.img1)
    ImageView arrowIV1;
    @BindView(R.id.img3)
    ImageView arrowIV2;

    private PublishAdapter adapter;
    private PublishThemeAdapter themeAdapter;
    private PublishChildAdapter childAdapter;
    /**
     * The chosen class. Publishing needs either this or the edited Dynamic's circle ID, and the
     * theme and child choosers refuse to open without it.
     */
    private CircleResponse.Circle selCircle;
    private User user;

    /**
     * Holds server beans from the edited Dynamic (isServer true) and local beans from the picker
     * or intent paths. onActivityResult drops every local bean and rebuilds them from the full
     * picker selection, leaving the server beans in place.
     */
    private List<PublishBean> publishList = new ArrayList<>();
    /**
     * Picker Items passed back to Matisse as defaultItem, so reopening the picker preselects the
     * current choice. Deleting a local bean removes its Item here as well.
     */
    private ArrayList<Item> itemList = new ArrayList<>();
    private Boolean hasChoosedMedia = false;  //是否选过媒体文件
    private Dynamic dynamic;
    /**
     * Stays null until the teacher toggle changes; the value is passed to the Publish as it is.
     */
    private Boolean isSync;
    private Family family;
    private Child child;
    /**
     * Set only for role-1 users who did not get a default class. It is read and cleared after the
     * first successful picker result.
     */
    private Boolean toChooseClass = false; //选完媒体后是否弹出选班级
    private Boolean edit = false;    //是否是编辑
    private int mediaType = 0;  //0-未选， 1-图，2-视频
    private boolean needShow = true;   //返回需要弹框确认


    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Without a stored user the method returns here, so no adapter, layout manager or mode is
        // set up.
        user = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_user"), User.class);

        if (user == null) {
            return;
        }

        // The Dynamic is removed from DataHolder right after reading, so a later opening of this
        // screen starts in publish mode instead of editing the same post again.
        dynamic = (Dynamic) DataHolder.getInstance().getData("intent_DYNAMIC");
        DataHolder.getInstance().setData("intent_DYNAMIC", null);

        // Only used below to decide whether to open the picker straight away; the paths themselves
        // are consumed in onResume.
        ArrayList<String> list = getIntent().getStringArrayListExtra("intent_RESOURCE_LIST");

        //设置布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(PublishActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, ConvertUtils.dp2px(5), ConvertUtils.dp2px(5), false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new PublishAdapter(PublishActivity.this);
        adapter.setOnBtnClick(PublishActivity.this);
        recyclerView.setAdapter(adapter);
        // The preview gets the whole publishList. For images the adapter position is shifted by
        // one for the add cell. With mediaType 0 no position extra is sent at all.
        adapter.setItemListener(new PublishAdapter.onRecyclerItemClickerListener() {
            @Override
            public void onRecyclerItemClick(View v, Object o, int position) {
                Intent intent = new Intent(PublishActivity.this, PublishPreviewActivity.class);
                intent.putParcelableArrayListExtra("intent_path_list", (ArrayList<? extends Parcelable>) publishList);
                if (mediaType ==1){
                    intent.putExtra("intentPOSITION",position -1);
                }else if (mediaType ==2){
                    intent.putExtra("intentPOSITION",position);
                }
                startActivity(intent);
            }
        });


        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(PublishActivity.this);
        theme_recycler.setLayoutManager(linearLayoutManager);
        theme_recycler.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, ConvertUtils.dp2px(10)));
        themeAdapter = new PublishThemeAdapter(null);
        theme_recycler.setAdapter(themeAdapter);
        // Picking a theme strips the previous theme's description from the title and prefixes the
        // new one. For example, if the title is "Spring walk" and "Spring" is the old description,
        // it becomes " walk". Choosing "Rain" then gives "Rain  walk", with two spaces, because
        // the old separating space stays.
        themeAdapter.setOnItemClickListener((adapter, view, position) -> {

            Subject themeBean = themeAdapter.getItem(position);
            String text = etTitle.getText().toString();
            if(subjectID != null && subject != null && text.contains(subject.getDescription())){
                text =  text.replace(subject.getDescription(),"");
            }
            etTitle.setText(themeBean.getDescription()+" "+text);
            etTitle.setSelection(etTitle.getText().length());
            choosedtheme_tv.setText("#"+themeBean.getName());
            choosedtheme_layout.setVisibility(View.VISIBLE);
            subject = themeBean;
            subjectID = themeBean.getId();
            subjectName = themeAdapter.getItem(position).getName();
            themeAdapter.setSelectedTheme(themeAdapter.getItem(position));
            // The theme panel closes once a theme is chosen; the choosetheme_tv click reopens it.
            theme_layout.setVisibility(View.GONE);

        });

        //dynamic为空则是发布动态，若不为空则是编辑动态
        if (ObjectUtils.isEmpty(dynamic)) {

            // A preset from getChildAndSubject already fixes class and theme, so the default-class
            // logic is skipped. Otherwise a role-1 user gets the stored circle only when the
            // stored circle list has exactly one entry and a current circle exists. In every other
            // case the class popup is deferred until media are picked.
            if (!getChildAndSubject()) {
                if (user.getRoleType() == 1) {
                    String circle = SPUtils.getInstance("xmh").getString("xmh_circle");
                    List<CircleResponse.Circle> clist = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle_list"), new TypeToken<List<CircleResponse.Circle>>() {
                    }.getType());

                    if (clist.size() == 1 && !ObjectUtils.isEmpty(circle)) {
                        setSelCircle(GsonUtils.fromJson(circle, CircleResponse.Circle.class)); //默认选择第一个班级
                    } else {
                        toChooseClass = true;
                        tvClass.setText("请选择班级");
                    }
                    tvTheme.setText("请选择主题");


                } else {
                    String circle = SPUtils.getInstance("xmh").getString("xmh_circle");
                    if (!ObjectUtils.isEmpty(circle)){
                        setSelCircle(GsonUtils.fromJson(circle, CircleResponse.Circle.class));
                    }
                }
            }


            // The theme list is only requested for role-1 users who already have a class;
            // otherwise it is requested when a class is chosen.
            if (user.getRoleType() == 1) {
                tvTitle.setText("发布班级圈");
                if(selCircle != null){
                    vm.getSubjectList(selCircle.getCircleID());
                }
            } else {
                tvTitle.setText("发布家园动态");
            }

            // With no incoming paths, the form is hidden and the picker opens at once, or after
            // the storage permission is granted. onActivityResult shows llRoot again when a
            // selection comes back.
            if (ObjectUtils.isEmpty(list)) {
                llRoot.setVisibility(View.GONE);
                //同意
                if (PermissionUtils.checkPermission(PublishActivity.this, storagePermission)) {
                    getMedia(false);
                } else {
                    PermissionUtils.requestPermission(PublishActivity.this, storagePermission, PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
            }

        } else {  //编辑动态
            edit = true;
            btnPublish.setText("保存");
            //初始化
            if (user.getRoleType() == 1) {
                tvTitle.setText("编辑班级圈");
                // Every stored circle whose ID matches the Dynamic's circle is applied, so if
                // several match the last one wins. The theme list is requested with the Dynamic's
                // circle ID even when nothing matched.
                List<CircleResponse.Circle> list2 = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle_list"), new TypeToken<List<CircleResponse.Circle>>() {
                }.getType());
                for (CircleResponse.Circle circle : list2) {
                    if (circle.getCircleID().equals(dynamic.getCircleID())){
                        setSelCircle(circle);
                    }
                }
                vm.getSubjectList(dynamic.getCircleID());

                if (!ObjectUtils.isEmpty(dynamic.getSubject()) && !ObjectUtils.isEmpty(dynamic.getSubject().getName())) {
                    tvTheme.setText(dynamic.getSubject().getName());
                    subjectID = dynamic.getSubject().getId();
                    subject =dynamic.getSubject();
                    choosedtheme_tv.setText("#"+subject.getName());
                    choosedtheme_layout.setVisibility(View.VISIBLE);
                }

            } else {
                tvTitle.setText("编辑家园动态");
            }
            // The class row is hidden in edit mode, so the class of an existing post cannot be
            // changed here.
            cClassLayout.setVisibility(View.GONE);

            etTitle.setText(dynamic.getTitle());
            etTitle.setSelection(etTitle.getText().length());

            // The delete button is shown only when the stored user is the Dynamic's publisher.
            if (user.getId().equals(dynamic.getPublisher().getId())) {  //自己的动态
                btnDel.setVisibility(View.VISIBLE);
            } else {
                btnDel.setVisibility(View.GONE);
            }


            // Server resources become beans with localPosition -1 and isServer true. The thumbnail
            // URL goes into url and the full URL into vedioUrl. A duration of 12 is stored as
            // "12000".
            for (int i = 0; i < dynamic.getResources().size(); i++) {
                Resource resource = dynamic.getResources().get(i);
                PublishBean bean = new PublishBean();
                bean.setLocalPosition(-1);
                bean.setServer(true);
                bean.setType(resource.getType());
                bean.setUrl(resource.getThumbnailUrl());
                bean.setResourceID(resource.getId());
                bean.setDynamicID(dynamic.getId());
                if(resource.getDuration() != null){
                    bean.setDuration(resource.getDuration()*1000+"");
                }
                bean.setVedioUrl(resource.getUrl());
                bean.setSize(resource.getSize());

                publishList.add(bean);

            }

            // The type of the first resource sets the mode; a Dynamic without resources is treated
            // as images (1).
            if(dynamic.getResources().size() >0){
                mediaType = dynamic.getResources().get(0).getType();
            }else {
                mediaType = 1;
            }
            adapter.setData(publishList, mediaType);

        }


        // Role 1 sees the teacher layout. Other roles see the family layout with a 3-column child
        // grid, whose family comes from DataHolder or from the familyListLD observer in subscribe.
        if (user.getRoleType() == 1) {
            layoutTeacher.setVisibility(View.VISIBLE);
        } else {
            layoutFamily.setVisibility(View.VISIBLE);

            etTitle.setHint("说说今天宝宝的成长和进步吧~");

            childAdapter =new PublishChildAdapter(R.layout.item_publish_child);
            GridSpacingItemDecoration itemDecoration2 = new GridSpacingItemDecoration(3, ConvertUtils.dp2px(15), ConvertUtils.dp2px(15), false);
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(PublishActivity.this, 3);
            recyclerViewChild.setLayoutManager(gridLayoutManager2);
            recyclerViewChild.addItemDecoration(itemDecoration2);
            childAdapter.bindToRecyclerView(recyclerViewChild);


            // isSync only changes through this listener, which is why it can still be null at
            // publish time.
            tbTeacher.setOnCheckedChangeListener((buttonView, isChecked) -> isSync = isChecked);

            family = (Family) DataHolder.getInstance().getData("family");
            if (family == null) {
                vm.getFamilyList();
            } else {
                setChildData();
            }

        }
    }


    /**
     * Reads a one-off preset of theme and group from the "littlecotton" preferences. It blanks all
     * six keys with a synchronous commit before applying anything, so the preset is used once. It
     * applies only when the subject name is non-empty. A non-empty subject ID also fills the title
     * and theme chip. It returns true so initViews skips choosing a default class.
     */
    public Boolean getChildAndSubject(){
        SharedPreferences sharedPreferences = getSharedPreferences("littlecotton", Context.MODE_PRIVATE);
        String subjectId = sharedPreferences.getString("subjectId", "");
        String subName = sharedPreferences.getString("subjectName", "");
        String subDes =sharedPreferences.getString("subjectDes", "");
        String groupid =sharedPreferences.getString("groupId", "");
        String groupname =sharedPreferences.getString("groupName", "");
        String groupimage =sharedPreferences.getString("groupImage", "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("subjectId","");
        editor.putString("subjectName","");
        editor.putString("subjectDes","");
        editor.putString("groupId","");
        editor.putString("groupName","");
        editor.putString("groupImage","");
        editor.commit();

        if(!subName.equals("") ) {


            if(!subjectId.equals("")) {
                this.subjectID = subjectId;
                this.subjectName = subName;


                etTitle.setText(subDes);
                etTitle.setSelection(etTitle.getText().length());

                subject = new Subject();
                subject.setId(subjectId);
                subject.setName(subName);
                subject.setDescription(subDes);

                choosedtheme_tv.setText("#" + subName);
                choosedtheme_layout.setVisibility(View.VISIBLE);
            }

            this.groupId = groupid;
            this.groupName = groupname;
            this.groupImage = groupimage;

            // selCircle is set straight from the stored circle, not through setSelCircle, so
            // tvClass and the class avatar are not updated; the class row is hidden just below.
            String circle = SPUtils.getInstance("xmh").getString("xmh_circle");
            selCircle = GsonUtils.fromJson(circle, CircleResponse.Circle.class);


            cChildLayout.setVisibility(View.VISIBLE);
            // Shows the stored subject name even when the stored subject ID was empty and no
            // Subject was built.
            tvTheme.setText(subjectName);
            // Disabling the theme and child rows, and hiding their arrows, keeps the preset theme
            // and group from being changed on this screen.
            cThemeLayout.setEnabled(false);
            cChildLayout.setEnabled(false);
            cClassLayout.setVisibility(View.GONE);
            babyoptiontv.setVisibility(View.GONE);


            tvChild.setText(groupName);
            arrowIV1.setVisibility(View.GONE);
            arrowIV2.setVisibility(View.GONE);
            ImageLoader.loadImageView(this,groupImage,childHeadIV);

            return true;
        }
        return false;

    }

    /**
     * Consumes the intent's path list, for example one handed over through onNewIntent. The extra
     * is replaced with an empty list so a later resume, such as returning from the preview, does
     * not add the same paths again.
     */
    @Override
    public void onResume() {
        super.onResume();

        List<String> list = getIntent().getStringArrayListExtra("intent_RESOURCE_LIST");

        if (ObjectUtils.isNotEmpty(list)) {
            ArrayList<String> newList = new ArrayList<>();
            getIntent().putStringArrayListExtra("intent_RESOURCE_LIST",newList);
            hasChoosedMedia = true;

            mediaType = getIntent().getIntExtra("intent_m_type", 0);
            // A path already present as a bean url is skipped. For example, with beans for a and b
            // and incoming [b, c], only c is added, with localPosition 1, its index in the
            // incoming list.
            for (int i = 0; i < list.size(); i++) {
                boolean has = false;
                for (PublishBean bean : publishList) {
                    if (bean.getUrl().equals(list.get(i))) {
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    PublishBean bean = new PublishBean();
                    bean.setUrl(list.get(i));
                    bean.setSize(new File(list.get(i)).length());
                    bean.setType(mediaType);
                    bean.setServer(false);
                    bean.setLocalPosition(i);

                    if(mediaType == 2){
                        // For video, the duration returned by UploadService.getIngMetadata is
                        // stored as a string.
                        long time = UploadService.getIngMetadata(list.get(i), MediaMetadataRetriever.METADATA_KEY_DURATION);
                        bean.setDuration(time+"");
                    }

                    publishList.add(bean);

                }
            }

            adapter.setData(publishList, mediaType);

            // For images the grid is rendered again using the type of the first bean in the list,
            // which may be an entry that was there before this batch.
            if(mediaType == 1){
                adapter.setData(publishList, publishList.get(0).getType());

                // The paths are also turned into picker Items through LoadLocalPhoto. Its finish
                // callback appends them to itemList so the picker preselects them next time.
                LoadLocalPhoto localPhotos = new LoadLocalPhoto(this, list);
                localPhotos.setLoadFinishCallback(new LoadLocalPhoto.LoadFinishCallback() {
                    @Override
                    public void finish(ArrayList<Item> itemList2) {
                        itemList.addAll(itemList2);
                    }
                });
            }
        }
    }

    /**
     * Updates the field together with the class name and avatar. Callers that switch classes reset
     * the theme and child themselves.
     */
    private void setSelCircle(CircleResponse.Circle circle) {
        this.selCircle = circle;
        tvClass.setText(selCircle.getName());
        ImageLoader.loadImageView(this, selCircle.getAvatar(), classIV);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the following onResume read the new intent's resource list
        // instead of the one the activity was started with.
        setIntent(intent);
    }

    //设置宝宝数据
    private void setChildData() {

        // With more than one child the chooser row is shown. With exactly one, that child is
        // preselected in childAdapter and the chooser stays hidden.
        List<Child> list = family.getChildren();
        childAdapter.setNewData(list);
        if (list.size() > 1) layoutChild.setVisibility(View.VISIBLE);
        else childAdapter.setChildId(list.get(0).getId());
    }


    /**
     * In edit mode only images can be picked, a single media type is shown and COLLECTION_IMAGE is
     * used. Inside that branch the edit ternaries always take the edit side. Results come back
     * with request code 1001. The current itemList is passed as the default selection. 5242880 is
     * 5 × 1024 × 1024.
     */
    private void getMedia(boolean paihelu) {
        if (edit) {   //编辑只能选一种类型
            Matisse.from(PublishActivity.this)
                    .choose(edit ? MimeType.ofImage() : MimeType.ofAll())
                    .showSingleMediaType(edit)
                    .collectionType(edit ? SelectionSpec.COLLECTION_IMAGE : SelectionSpec.COLLECTION_MIXED)
                    .countable(true)
                    .maxSelectablePerMediaType(999, 1)
                    .addFilter(new GifSizeFilter(320, 320, 5242880))
                    .spanCount(4)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngineX())
                    .originalEnable(true)
                    .paiheluEnable(paihelu)
                    .defaultItem(itemList)
                    .forResult(1001);


        } else {
            // In publish mode the picker allows all MIME types. The paihelu flag is false only for
            // the automatic open from initViews and true from the add cell and the permission
            // result.
            Matisse.from(PublishActivity.this)
                    .choose(MimeType.ofAll())
                    .countable(true)
                    .maxSelectablePerMediaType(999, 1)
                    .addFilter(new GifSizeFilter(320, 320, 5242880))
                    .spanCount(4)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngineX())
                    .originalEnable(true)
                    .paiheluEnable(paihelu)
                    .defaultItem(itemList)
                    .forResult(1001);
        }
    }


    /**
     * Each result entry is handled on its own. A denial shows a toast and calls finish, which,
     * with needShow still true, shows the confirmation popup instead of closing. A grant opens the
     * picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                ToastUtil.showToastCenter("请开启权限");
                finish();
            } else {

                getMedia(true);
            }
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();

        // Only the first family in the list is used for the child grid.
        vm.familyListLD.observe(PublishActivity.this, list -> {
            family = list.get(0);
            setChildData();
        });

        // Subjects flagged as default are left out. When none remain, the choose-theme link is
        // hidden and the theme adapter keeps whatever data it had before.
        vm.subjectListLD.observe(PublishActivity.this, list -> {

            List<Subject> temp = new ArrayList<>();

            for (Subject subject1 : list) {
                if (subject1.getDefault() != null && subject1.getDefault()) {
                    continue;
                }
                temp.add(subject1);
            }
            if (temp.size() == 0) {
                choosetheme_tv.setVisibility(View.GONE);
            } else {
                choosetheme_tv.setVisibility(View.VISIBLE);
                themeAdapter.setNewData(temp);
            }

        });

        // An empty children list shows nothing. Choosing the child already selected changes
        // nothing. A new choice replaces child, which at publish overrides the childAdapter
        // choice.
        vm.childrenLD.observe(PublishActivity.this, list -> {
            if (ObjectUtils.isEmpty(list)) {
                return;
            }

            PopupChooseChildView view = new PopupChooseChildView(PublishActivity.this);
            view.setData(list, child);
            view.setOnItemClick(child1 -> {
                if (child1 == null) {
                    return;
                }
                if (child == null || !child1.getId().equals(child.getId())) {
                    child = child1;
                    tvChild.setText(child.getName());
                    ImageLoader.loadImageView(PublishActivity.this,child.getAvatar(),childHeadIV);

                }
            });
            new XPopup.Builder(PublishActivity.this)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .asCustom(view)
                    .show();

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker result is read from DataHolder under "publishResource", not from the data
        // Intent. It is cleared after reading. If it is missing, the method returns without
        // touching the list or the close-on-cancel branch.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Intent intent = (Intent) DataHolder.getInstance().getData("publishResource");
            if (intent == null) {
                return;
            }
            DataHolder.getInstance().setData("publishResource",null);
            // The first result after a deferred class choice opens the class popup. Tapping
            // outside dismisses it only if a class is already set, so a user without a class has
            // to pick one.
            if (toChooseClass) {
                PopupCircleView view = new PopupCircleView(PublishActivity.this);
                view.setData(selCircle);
                view.setOnItemClick(circle -> {
                    if (circle == null) {
                        return;
                    }
                    // Switching class clears subjectID, subjectName and the chosen child. Unlike
                    // the cClass handler, this popup leaves the title text and the chosen-theme
                    // chip as they are.
                    if (selCircle == null || !circle.getCircleID().equals(selCircle.getCircleID())) {
                        setSelCircle(circle);
                        subjectID = null;
                        subjectName = null;
                        tvTheme.setText("请选择主题");
                        vm.getSubjectList(selCircle.getCircleID());

                        child = null;
                        tvChild.setText(null);
                        childHeadIV.setImageBitmap(null);
                    }
                });
                new XPopup.Builder(PublishActivity.this)
                        .dismissOnTouchOutside(selCircle != null)
                        .asCustom(view)
                        .show();

                toChooseClass = false;
            }

            hasChoosedMedia = true;
            llRoot.setVisibility(View.VISIBLE);


            itemList = Matisse.obtainItemResult(intent);

            // The first picked Item decides the mode: video gives 2, anything else gives 1. An
            // empty selection keeps the previous mediaType.
            if(itemList.size() >0){
                if(itemList.get(0).isVideo()){
                    mediaType =2;
                }else {
                    mediaType =1;
                }
            }

            // Because the picker returns the complete selection, every local bean is dropped
            // before rebuilding. For example, 2 server images and 3 local ones, with 4 items
            // returned, become 2 server beans followed by 4 new local beans.
            List<PublishBean> deleteList = new ArrayList<>();
            for(int i=0; i< publishList.size(); i++) {
                if(!publishList.get(i).isServer()){
                    deleteList.add(publishList.get(i));
                }
            }
            publishList.removeAll(deleteList);



            for (int i =0; i<itemList.size(); i++) {
                PathUtils.getDataColumn(this,itemList.get(i).getContentUri(),null,null);
                PublishBean bean = new PublishBean();
                // Each call queries the content resolver again. Indexes are: 0 path, 1 height, 2
                // width, 3 date taken, 4 duration, 5 size, 6 rotate flag. mediaType must already be
                // set, because it decides the image or video columns.
                bean.setUrl(readMediaInfo(itemList.get(i).getContentUri())[0]);
                bean.setHeight(readMediaInfo(itemList.get(i).getContentUri())[1]);
                bean.setWidth(readMediaInfo(itemList.get(i).getContentUri())[2]);
                bean.setShootingTime(readMediaInfo(itemList.get(i).getContentUri())[3]);
                bean.setDuration(readMediaInfo(itemList.get(i).getContentUri())[4]);
                // Long.parseLong throws NumberFormatException when the size entry is null, which
                // is the case when readMediaInfo found no row for the URI.
                bean.setSize(Long.parseLong(readMediaInfo(itemList.get(i).getContentUri())[5]));
                // Boolean.valueOf yields false for a null entry, so a missing row reads as not
                // rotated.
                bean.setRotate(Boolean.valueOf(readMediaInfo(itemList.get(i).getContentUri())[6]));
                bean.setType(mediaType);
                bean.setServer(false);
                bean.setLocalPosition(i);
                bean.setLocalId(itemList.get(i).getId());

                publishList.add(bean);

            }
            adapter.setData(publishList, mediaType);
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // Only the ID and the row label are updated. subject and the chosen-theme chip keep
            // their earlier values.
            subjectID = data.getStringExtra("intent_subject_id");
            tvTheme.setText(data.getStringExtra("intent_subject_name"));
        } else {
            // Any other result, including a cancelled picker, closes the screen only when nothing
            // was ever picked. needShow is cleared first so no prompt appears. For example,
            // cancelling the picker that opened on start closes the screen silently.
            if (publishList.isEmpty() && !hasChoosedMedia) { //没选过媒体文件直接退出
                needShow = false;
                finish();
            }
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnDel, R.id.btnPublish, R.id.choosetheme_tv,R.id.cleartheme_iv, R.id.cTheme, R.id.cClass, R.id.cChild})
    public void btnClick(View view){

            switch (view.getId()) {
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.btnDel:
                    PopupConfirmView confirmView = new PopupConfirmView(PublishActivity.this);
                    confirmView.setHint("确认删除该动态吗？");
                    confirmView.setConfirmStr("删除");
                    confirmView.setCancelStr("不删除");
                    confirmView.setOnClick(() -> {
                        // The Dynamic's own circle is preferred over the selected class. needShow
                        // is cleared whenever the confirm button is pressed, even when neither
                        // circle ID is available and no delete call is made.
                        if (dynamic.getCircleID() != null) {
                            vm.deleteDynamic(dynamic, dynamic.getCircleID());
                        } else if (selCircle != null) {
                            vm.deleteDynamic(dynamic, selCircle.getCircleID());
                        }
                        needShow =false;
                    });
                    new XPopup.Builder(PublishActivity.this)
                            .asCustom(confirmView)
                            .show();
                    break;
                case R.id.btnPublish:

                    // A class is needed unless an edited Dynamic carries its own circle ID.
                    if (selCircle == null && (dynamic == null || dynamic != null && dynamic.getCircleID() == null)) {
                        PopupHintView view1 = new PopupHintView(PublishActivity.this);
                        view1.setHint("请选择班级");
                        new XPopup.Builder(PublishActivity.this)
                                .asCustom(view1)
                                .show();
                        break;
                    }

                    // Users whose role type is not 1 must have a child chosen in childAdapter. The
                    // child picked through the popup is not checked here.
                    if (user.getRoleType() != 1) {
                        if (ObjectUtils.isEmpty(childAdapter.getChildId())) {
                            PopupHintView view1 = new PopupHintView(PublishActivity.this);
                            view1.setHint("请选择宝宝");
                            new XPopup.Builder(PublishActivity.this)
                                    .asCustom(view1)
                                    .show();
                            break;
                        }
                    }

                    if (ObjectUtils.isEmpty(publishList)) {
                        PopupHintView view1 = new PopupHintView(PublishActivity.this);
                        view1.setHint("动态内容需包含照片或视频");
                        new XPopup.Builder(PublishActivity.this)
                                .asCustom(view1)
                                .show();
                        break;
                    }

                    // The Publish is only built when a circle ID can be supplied: the selected
                    // class, or else the edited Dynamic's circle.
                    if (selCircle != null || dynamic.getCircleID() != null) {


                        // The button is disabled before the hand-off so a second tap cannot queue
                        // the same post twice.
                        btnPublish.setEnabled(false);

                        Publish publish = new Publish();
                        publish.setUuid(UUID.randomUUID().toString());
                        publish.setId(dynamic == null ? "" : dynamic.getId());

                        // An empty dynamic means a new post (operation type 1); otherwise it is an
                        // edit (2) of the Dynamic whose ID is set above.
                        publish.setOperationType(ObjectUtils.isEmpty(dynamic) ? 1 : 2);
                        publish.setCircleID(selCircle == null ? dynamic.getCircleID() : selCircle.getCircleID());
                        publish.setSubjectID(subjectID);
                        publish.setType(mediaType);
                        publish.setTitle(etTitle.getText().toString().trim());
                        publish.setSync2Class(isSync);
                        // Each later assignment overrides the earlier one, so the preset groupId
                        // wins over the popup child, which wins over the childAdapter choice.
                        if (childAdapter != null) {
                            publish.setChildID(childAdapter.getChildId());
                        }
                        if(child != null){
                            publish.setChildID(child.getId());
                        }

                        if(groupId != null && !groupId.equals("")){
                            publish.setChildID(groupId);
                        }
                        publish.setPublishBeanList(publishList);

                        // Beans without a size are skipped, so sizes 1000, null and 2500 add up to
                        // 3500. Server beans carry the size reported by the Resource.
                        Long size = 0L;
                        for (PublishBean bean : publishList) {
                            if(bean.getSize() != null){
                                size = size+bean.getSize();
                            }
                        }
                        publish.setSize(size);

                        publish.setState(-1);

                        // The Publish, carrying the live publishList and state -1, is handed to
                        // PublishHelpUtil before the event is posted and the screen closes.
                        PublishHelpUtil.getInstance().addPublishWrapper(publish);


                        MessageEvent event = new MessageEvent();
                        event.setType(4);
                        EventBus.getDefault().post(event);

                        // RESULT_OK is set and needShow cleared before finish, so the screen
                        // closes without the discard prompt.
                        this.setResult(RESULT_OK);
                        needShow =false;
                        finish();

                    }
                    break;
                case R.id.cTheme:  //选主题

                    if (selCircle == null) {
                        PopupHintView view1 = new PopupHintView(PublishActivity.this);
                        view1.setHint("请先选择班级");
                        new XPopup.Builder(PublishActivity.this)
                                .asCustom(view1)
                                .show();
                        break;
                    }

                    // ThemeActivity receives the current subjectID, and its result comes back as
                    // request 1002.
                    Intent intent = new Intent(PublishActivity.this, ThemeActivity.class);
                    intent.putExtra("intent_subject_id", subjectID);
                    ActivityUtils.startActivityForResult(PublishActivity.this, intent, 1002);
                    break;

                case R.id.cleartheme_iv:

            // With a preset group the theme cannot be cleared; the return skips the rest of the
            // switch.
            if(groupId != null && !groupId.equals("")){
                return;
            }

            // The current theme's description is cut from the title before the chip is hidden.
            // subject is kept, but later checks ignore it while subjectID is null.
            String text = etTitle.getText().toString();
            if(subjectID != null && subject != null && text.contains(subject.getDescription())){
                text =  text.replace(subject.getDescription(),"");
            }
            etTitle.setText(text);
            etTitle.setSelection(etTitle.getText().length());

            choosedtheme_tv.setText("");
            choosedtheme_layout.setVisibility(View.GONE);
            subjectID = null;
            break;

        case R.id.choosetheme_tv:

            // 隐藏键盘
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the group check, so it closes even when the preset
            // blocks the theme panel.
            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);


            if(groupId != null && !groupId.equals("")){
                return;
            }
            // The theme panel toggles between shown and hidden on each tap.
            theme_layout.setVisibility(theme_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            break;

                case R.id.cClass:

                    // Choosing a different class resets the theme completely. That means the
                    // label, the subject ID, its description in the title and the chip, and also
                    // the chosen child. Choosing the same class leaves everything unchanged.
                    PopupCircleView circleView = new PopupCircleView(PublishActivity.this);
                    circleView.setData(selCircle);
                    circleView.setOnItemClick(circle -> {
                        if (circle == null) {
                            return;
                        }
                        if (selCircle == null || !circle.getCircleID().equals(selCircle.getCircleID())) {
                            setSelCircle(circle);
                            subjectName = null;
                            tvTheme.setText("请选择主题");
                            vm.getSubjectList(selCircle.getCircleID());

                            child = null;
                            tvChild.setText(null);
                            childHeadIV.setImageBitmap(null);

                            String title = etTitle.getText().toString();
                            if(subjectID != null && subject != null && title.contains(subject.getDescription())){
                                title =  title.replace(subject.getDescription(),"");
                            }
                            subjectID = null;
                            etTitle.setText(title);
                            etTitle.setSelection(etTitle.getText().length());

                            choosedtheme_tv.setText("");
                            choosedtheme_layout.setVisibility(View.GONE);
                        }
                    });
                    new XPopup.Builder(PublishActivity.this)
                            .asCustom(circleView)
                            .show();


                    break;
                case R.id.cChild:  //选宝宝

                    // The children request needs a class. The chooser popup itself is shown by the
                    // childrenLD observer in subscribe.
                    if(selCircle == null){
                        PopupHintView view1 = new PopupHintView(PublishActivity.this);
                        view1.setHint("请先选择班级");
                        new XPopup.Builder(PublishActivity.this)
                                .asCustom(view1)
                                .show();
                        break;
                    }

                    vm.getChildrenList(selCircle.getCircleID());

                    break;


        }


    }


    /**
     * While needShow is true, finish only shows a confirmation popup. Back does not dismiss that
     * popup. Confirming clears needShow and calls finish again, which then reaches super.finish.
     * Cancel and the permission denial both go through this prompt.
     */
    @Override
    public void finish() {

        if(needShow) {
            PopupConfirmView confirmView = new PopupConfirmView(PublishActivity.this);
            confirmView.setHint(ObjectUtils.isEmpty(dynamic) ? "内容未发布，确定放弃并返回？" : "内容未保存，确定放弃并返回？");
            confirmView.setOnClick(() -> {
                needShow = false;
                finish();
            });
            new XPopup.Builder(PublishActivity.this)
                    .dismissOnBackPressed(false)
                    .asCustom(confirmView)
                    .show();
        }else {
            super.finish();

        }
    }

    @Override
    public void btnClick(View view, int position) {

        // The add cell at position 0 opens the picker with paihelu enabled; other taps on the
        // image do nothing here.
        switch (view.getId()) {
            case R.id.bannerImage:
                if (position == 0) { //添加
                    getMedia(true);
                }
                break;

            case R.id.btnDel:

                PublishBean bean ;
                // Same offset as the preview click: for images, adapter position 0 is the add
                // cell, so the list index is position - 1. For video (mediaType 2) the position is the
                // list index.
                if(mediaType == 2){
                    bean = publishList.get(position);
                }else {
                    bean = publishList.get(position - 1);
                }
                if (bean == null) {
                    return;
                }
                //删除时也删除指定的item
                if (!bean.isServer()) {
                    int localPosition = bean.getLocalPosition();
                    Log.e("准备删除图片",position + "框架选中");
                    for (Item item : itemList) {
                        String path1 = PathUtils.getPath(this,item.getContentUri());
                        String path2 = bean.getUrl();
                        if(path1.equals(path2)){
                            itemList.remove(item);
                            Log.e("删除图片",position + "框架选中");
                            break;
                        }
                    }
                }
                // The removal index mirrors the lookup above, so the bean removed is the one that
                // was inspected.
                if(mediaType == 2){
                    publishList.remove(position);
                } else{
                    publishList.remove(position-1);
                }
                Log.e("删除图片",position + "数组");


                // Once the list is empty the mode goes back to 0 (nothing chosen), and the grid is
                // rendered in that mode.
                if(publishList.isEmpty()){
                    mediaType =0;
                }

                adapter.setData(publishList, mediaType);
                break;
        }
    }

    /**
     * Queries the content URI and returns seven strings in the order listed where it is called. If
     * the cursor is null or empty, every entry stays null. If several rows come back, the last
     * row's values are returned.
     */
    private String[] readMediaInfo(Uri uri){

        String[] array = new String[7];
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String height="";
                String width="";
                Boolean rotate = false;


                // mediaType picks the source: images read height and width from MediaStore columns,
                // video reads them from the file's metadata.
                if (mediaType != 2) {
                    height= cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));
                    width= cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
                } else {
                    // Video dimensions come from the file at the "_data" column path. A rotation
                    // of 90 or 270 swaps them: a 1920x1080 video stored with rotation 90 gives
                    // height "1920", width "1080" and rotate true.
                    String filePath = cursor.getString(cursor.getColumnIndex("_data"));

                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    try {
                        retr.setDataSource(filePath);
                    } catch (RuntimeException ex) {
                        // Assume this is a corrupt video file.
                    }
                    String orientation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    if (orientation != null) {
                        if (orientation.equals("90") || orientation.equals("270")) {
                            rotate = true;
                            height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        } else {
                            height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        }
                    }else{
                        height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    }
                    Log.d("orientation", orientation  + "-width:" + width + "-height:" + height);
                    try {
                        retr.release();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // 数据库文件
                int dataIdx = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                // 图片拍摄时间
                int shootingTimeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
                // 文件大小
                int sizeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);

                array[0] =  cursor.getString(dataIdx);//路径
                array[1] =  height;//height
                array[2] =  width;//width
                array[3] =  cursor.getString(shootingTimeIdx);//拍摄时间
                if(mediaType == 2){
                    array[4] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));//视频时长
                }else {
                    array[4] = "";
                }
                array[5] =  cursor.getString(sizeIdx);//文件大小
                array[6] =  rotate.toString();//是否要调整 - 90°

            }
            // The cursor is closed after all rows have been read. A null cursor skips the loop and
            // leaves the array empty.
            cursor.close();
        }
        return array;
    }
}
