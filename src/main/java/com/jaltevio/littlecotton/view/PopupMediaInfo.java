/*
 * Bottom popup that shows a media resource's uploader, upload time and shooting time, plus either
 * image dimensions or video duration, each with the file size. setData must run before creation;
 * if no resource is set, the rows keep their layout defaults. Each of the three optional rows is
 * hidden when its value is empty.
 */
package com.jaltevio.littlecotton.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.jz.JZUtils;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.blankj.utilcode.util.ObjectUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class PopupMediaInfo extends BottomPopupView {

    private Activity context;

    private Resource resource;

    private TextView tvFrom,tvUploadTime,tvLength,tvDoneTime,tvPlan;
    private FrameLayout flFrom,flUploadTime,flDoneTime,flLength;

    public PopupMediaInfo(@NonNull Context context) {
        super(context);
        // Casts the context to Activity, so the popup must be given an Activity context.
        this.context = (Activity) context;
    }

    public void setData(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvPlan = findViewById(R.id.tvPlan);
        tvFrom = findViewById(R.id.tvFrom);
        tvUploadTime = findViewById(R.id.tvUploadTime);
        tvDoneTime = findViewById(R.id.tvDoneTime);
        tvLength = findViewById(R.id.tvLength);
        flFrom = findViewById(R.id.flFrom);
        flUploadTime = findViewById(R.id.flUploadTime);
        flDoneTime = findViewById(R.id.flDoneTime);
        flLength = findViewById(R.id.flLength);

        if (resource == null){
            return;
        }

        User uploader = resource.getUploader();
        // The uploader is dereferenced directly, so the resource needs a non-null uploader.
        if (ObjectUtils.isEmpty(uploader.getName())){
            flFrom.setVisibility(View.GONE);
        }else {
            tvFrom.setText(uploader.getName());
        }

        if (ObjectUtils.isEmpty(resource.getUploadTime())){
            flUploadTime.setVisibility(View.GONE);
        }else {
            tvUploadTime.setText(resource.getUploadTime());
        }
        if (ObjectUtils.isEmpty(resource.getShootingTime())){
            flDoneTime.setVisibility(View.GONE);
        }else {
            tvDoneTime.setText(resource.getShootingTime());
        }

        // type 1 is an image, anything else is a video
        if (resource.getType() == 1){
            tvPlan.setText("尺寸/大小");
            // For example, width 1920 and height 1080 produce "1920x1080/" followed by the size
            // text from ConvertHelper.
            tvLength.setText(String.format("%sx%s/%s",resource.getWidth(),resource.getHeight(), ConvertHelper.byte2FitMemorySize(resource.getSize())));
        }else {
            tvPlan.setText("时长/大小");
            // The duration is multiplied by 1000, so it is read as seconds and passed on in
            // milliseconds. For example, 90 becomes 90000 before formatting.
            tvLength.setText(String.format("%s/%s", JZUtils.stringForTime(resource.getDuration() * 1000),ConvertHelper.byte2FitMemorySize(resource.getSize())));
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_media_info;
    }
}
