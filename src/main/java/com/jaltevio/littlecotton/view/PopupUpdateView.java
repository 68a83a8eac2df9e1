/*
 * A centered dialog shows the details of a new app version, with an update button that forwards to
 * a listener. setData must be called before the popup is created, because the text is filled in
 * only once, in onCreate. The close icon is visible only when the version reports itself
 * compatible. Tapping update calls the listener but does not dismiss the dialog.
 */
package com.jaltevio.littlecotton.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.lxj.xpopup.core.CenterPopupView;

public class PopupUpdateView extends CenterPopupView {
    private Context context;
    private TextView titleTv, explain_tv,versionDesTv,versionTv;
    public ImageView closeIv;
    public TextView updateTv;
    private ApiResponse.AppVersion appVersion;

    public PopupUpdateView(@NonNull Context context) {
        super(context);
        // The cast needs an Activity context.
        this.context = (Activity) context;
    }


    public void setData(ApiResponse.AppVersion appVersion) {

        this.appVersion = appVersion;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleTv = findViewById(R.id.versionTitle_tv);
        explain_tv = findViewById(R.id.explain_tv);
        closeIv = findViewById(R.id.update_close_iv);
        versionTv = findViewById(R.id.newversion_tv);
        versionDesTv = findViewById(R.id.version_des_tv);
        updateTv = findViewById(R.id.goupdate_tv);

        if (appVersion != null) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the header does
            // not shift.
            int visibility = appVersion.getCompatible()?View.VISIBLE:View.INVISIBLE;
            closeIv.setVisibility(visibility);
            versionTv.setText("新版本："+appVersion.getVersionID());
            versionDesTv.setText(appVersion.getDescription());
            titleTv.setText(appVersion.getTitle());


        }

        closeIv.setOnClickListener(v -> {

            dismiss();
        });
        updateTv.setOnClickListener(v -> {

            if(onClick!=null){

                onClick.update();

            }

        });


        // This runs after the normal fill, so for this exact version ID it overrides that fill. It
        // hides the version line, replaces the label text and makes the update button invisible.
        if(appVersion != null && "99.9.9".equals(appVersion.getVersionID())){
            versionTv.setVisibility(View.GONE);
            explain_tv.setText("升级说明:");
            updateTv.setVisibility(View.INVISIBLE);
        }


    }

    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_update;
    }

    public interface OnClick {
        void update();
    }
}
