/*
 * Binds each child row of the subject schedule: it fills the name, the missing-media count and the
 * avatar from the item, and sets the upload button's label. Taps on that button go to an optional
 * OnBtnClick listener along with the item's position, and the activity uses that position to look
 * the item up again.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SubjectScheduleAdapter extends BaseQuickAdapter<SubjectScheduleResponse.ClassSubjectChildAlbumsItem, BaseViewHolder> {

    public interface OnBtnClick{
        void btnClick(View btn, int position);
    }

    public SubjectScheduleAdapter() {
        // Starts with no data; rows appear once setNewData is called.
        this(null);
    }

    public SubjectScheduleAdapter(List<SubjectScheduleResponse.ClassSubjectChildAlbumsItem> data) {
        super(R.layout.item_circle_subjectschedule, data);
    }

    private OnBtnClick onBtnClick;

    @Override
    protected void convert(BaseViewHolder helper, SubjectScheduleResponse.ClassSubjectChildAlbumsItem item) {
        helper.setText(R.id.schedule_uploadtv, "上传");
        helper.setText(R.id.child_name_tv, item.getChild().getName());
        helper.setText(R.id.missing_num_tv,item.getMissingMediaCount());
        ImageLoader.loadImageView(helper.itemView.getContext(), item.getChild().getAvatar(), helper.getView(R.id.avatar_iv), 1);

        // A new listener is set each time the row is bound, so a recycled row's button reports the
        // item it currently shows.
        helper.itemView.findViewById(R.id.schedule_uploadtv).setOnClickListener(view -> {
            if(onBtnClick != null){
                // The position comes from searching the current data list for this item, not from
                // the holder; when no listener is set, the tap does nothing.
                onBtnClick.btnClick(view,getData().indexOf(item));
            }
        });
    }

    public void setOnBtnClick(OnBtnClick onBtnClick) {
        this.onBtnClick = onBtnClick;
    }

    class ViewH extends RecyclerView.ViewHolder {
        TextView schedule_uploadtv;

        public ViewH(View itemView) {
            super(itemView);
            schedule_uploadtv = itemView.findViewById(R.id.schedule_uploadtv);
        }
    }
}
