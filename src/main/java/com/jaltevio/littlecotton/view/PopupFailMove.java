/*
 * Centered confirm popup that shows a title, two images side by side and a name, all filled from
 * setData before creation. Cancel only dismisses. Sure dismisses and then calls the click
 * callback, so setOnItemClick has to be called before sure can be tapped.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;

public class PopupFailMove extends CenterPopupView {

    private TextView title_tv,cancel_tv,sure_tv,name_tv;
    private ImageView left_iv,right_iv;
    private Context context;
    private String title,imgUrl1,imgUrl2,name;
    private OnItemClick onItemClick;



    public PopupFailMove(@NonNull Context context) {
        super(context);
        this.context = context;
    }
    public void setData( String title,String imgUrl1,String imgUrl2,String name){
        this.imgUrl1 = imgUrl1;
        this.imgUrl2 = imgUrl2;
        this.name = name;
        this.title = title;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        title_tv = findViewById(R.id.title_tv);
        left_iv = findViewById(R.id.left_iv);
        right_iv = findViewById(R.id.right_iv);
        name_tv = findViewById(R.id.name_tv);
        title_tv.setText(title);
        // Both loads are bound to this view, and centerInside scales each image to fit inside its
        // view without cropping.
        Glide.with(this).load(imgUrl1).centerInside().into(left_iv);
        Glide.with(this).load(imgUrl2).centerInside().into(right_iv);
        name_tv.setText(name);

        cancel_tv = findViewById(R.id.cancel_tv);
        sure_tv = findViewById(R.id.sure_tv);
        cancel_tv.setOnClickListener(v->{
            dismiss();
        });
        // Dismiss runs before the callback, so the callback fires while the popup is already
        // closing.
        sure_tv.setOnClickListener(v->{
            dismiss();
            onItemClick.click();
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_fail_move;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxWidth();
    }

    @Override
    protected int getPopupWidth() {
        // Uses 80% of the screen width, truncated by integer division.
        return ScreenUtils.getScreenWidth() * 8 / 10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }



    public interface OnItemClick {
        void click();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
