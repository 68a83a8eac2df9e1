/*
 * Binds Group entries into grid cells. The last three adapter positions become fixed tiles, and
 * every earlier position becomes a group cell. A group cell loads a circular image and colours the
 * name by status. It also draws a progress bar sized from the schedule percentage, then shows
 * either that progress block or a coloured status badge parsed from the status description. Taps
 * on a group cell's name go, with the tapped position, to the listener set through setOnBtnClick.
 * Taps on the whole cell are left to the base adapter's item-click handling.
 */
package com.jaltevio.littlecotton.fragment.album;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {

    /**
     * Starts with no data; the list is supplied later through the base adapter, as the fragment
     * does with setNewData.
     */
    public AlbumAdapter() {
        this(null);
    }

    public AlbumAdapter(List<Group> list) {
        super(R.layout.item_fragment_album, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Group item) {
        ImageView imgHead = holder.getView(R.id.imgHead);
        ImageView imgOther = holder.getView(R.id.imgOther);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvNum = holder.getView(R.id.filled_tv);
        ImageView fiveStar = holder.getView(R.id.fiveStar);
        View scheduleBg = holder.getView(R.id.group_schedule_bg);
        View scheduleBar = holder.getView(R.id.group_schedule_v);
        TextView textSchedule = holder.getView(R.id.group_schedule_tv);
        RelativeLayout layout = holder.getView(R.id.schedule_layout);
        TextView tvMaking = holder.getView(R.id.makingtv);
        LinearLayout status_ll=holder.getView(R.id.status_ll);
        TextView status_tv=holder.getView(R.id.status_tv);

        // Positions are counted from the end, so with 8 items positions 7, 6 and 5 are the fixed
        // tiles and 0 to 4 are groups; the Group bound at a fixed position is ignored. Holders are
        // recycled, so each branch sets the visibility of every view it uses and clears the name
        // listener.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            imgHead.setVisibility(View.GONE);
            imgOther.setVisibility(View.VISIBLE);
            imgOther.setImageResource(R.drawable.iconki1);
            tvName.setText("其他");
            tvName.setOnClickListener(null);
            scheduleBg.setVisibility(View.GONE);
            scheduleBar.setVisibility(View.GONE);
            textSchedule.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            tvMaking.setVisibility(View.VISIBLE);
            tvMaking.setText("人脸信息不全");
            tvNum.setVisibility(View.GONE);
            fiveStar.setVisibility(View.GONE);
            status_ll.setVisibility(View.GONE);
        } else if (holder.getAdapterPosition() == getItemCount() - 2) {
            imgHead.setVisibility(View.GONE);
            imgOther.setVisibility(View.VISIBLE);
            imgOther.setImageResource(R.drawable.iconki6);
            tvName.setText("其他宝宝");
            tvName.setOnClickListener(null);
            // INVISIBLE keeps the schedule row's space in this tile and the next one, while the
            // last tile uses GONE and shows its hint text in that area instead.
            scheduleBg.setVisibility(View.INVISIBLE);
            scheduleBar.setVisibility(View.INVISIBLE);
            textSchedule.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.INVISIBLE);
            tvMaking.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
            fiveStar.setVisibility(View.GONE);
            status_ll.setVisibility(View.GONE);

        } else if (holder.getAdapterPosition() == getItemCount() - 3) {
            imgHead.setVisibility(View.GONE);
            imgOther.setVisibility(View.VISIBLE);
            imgOther.setImageResource(R.drawable.iconki);
            tvName.setText("视频");
            tvName.setOnClickListener(null);
            scheduleBg.setVisibility(View.INVISIBLE);
            scheduleBar.setVisibility(View.INVISIBLE);
            textSchedule.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.INVISIBLE);
            tvMaking.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
            fiveStar.setVisibility(View.GONE);
            status_ll.setVisibility(View.GONE);

        } else {
            fiveStar.setVisibility(View.VISIBLE);
            imgHead.setVisibility(View.VISIBLE);
            imgOther.setVisibility(View.GONE);
            // Shows the placeholder until the image loads, then crops it to a circle.
            Glide.with(mContext)
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.imageol)
                    .circleCrop()
                    .into(imgHead);
            tvName.setText(item.getGroupName());
            // Status 2 or 3 gets one name colour; every other status value gets the other.
            if (item.getStatus() == 2 || item.getStatus() == 3) {
                holder.setTextColor(R.id.tvName,holder.itemView.getContext().getResources().getColor(R.color.color_202020));
            } else {
                holder.setTextColor(R.id.tvName, holder.itemView.getContext().getResources().getColor(R.color.color_a8b0c6));
            }
            // The position is read at tap time rather than bind time, so it stays correct if items
            // move after binding; with no listener set, the tap does nothing.
            tvName.setOnClickListener(view->{
                if(onBtnClick!=null){
                    onBtnClick.btnClick(view,holder.getAdapterPosition());
                }
            });
            ViewGroup.LayoutParams param = scheduleBar.getLayoutParams();
            // The bar's width is the percentage of 50 dp: a schedule of "40" gives 40 / 100 * 50 =
            // 20 dp, converted to pixels. getSchedule must return text that parses as a float, or
            // parseFloat throws.
            param.width = ScreenUtils.dip2px(Float.parseFloat(item.getSchedule()) / 100 * 50);
            scheduleBar.setLayoutParams(param);
            scheduleBg.setVisibility(View.VISIBLE);
            scheduleBar.setVisibility(View.VISIBLE);
            textSchedule.setVisibility(View.VISIBLE);
            textSchedule.setText(item.getSchedule() + "%");
            tvMaking.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText(item.getAvailableMediaCount());
            // The description is expected as "label,colour"; for example "Done,33AA55" shows
            // "Done" on a #33AA55 badge and hides the progress block.
            String statusDesc=item.getAlbumStatusDesc();
            if(statusDesc!=null){
                String[] status_arr=statusDesc.split(",");
                if(status_arr.length==2){
                   layout.setVisibility(View.INVISIBLE);
                   status_ll.setVisibility(View.VISIBLE);
                    //判断状态字符串的长度
                    if(status_arr[0].length()<6){
                        // A four-letter label like "Done" is under 6 characters and gets 12;
                        // longer labels shrink to 9 so they fit the badge.
                        status_tv.setTextSize(12);
                    }else {
                        status_tv.setTextSize(9);
                    }
                   status_tv.setText(status_arr[0]);
                   // The badge background must be a GradientDrawable for this cast to hold. It is
                   // mutated first, as the badges share one drawable state.
                   GradientDrawable drawable=(GradientDrawable)status_ll.getBackground().mutate();
                   // The second part must be a hex colour without its '#', six or eight digits, or
                   // parseColor throws.
                   drawable.setColor(Color.parseColor("#"+status_arr[1]));

               }else {
                   // Any other number of comma-separated parts falls back to the progress block
                   // and hides the badge.
                   layout.setVisibility(View.VISIBLE);
                   status_ll.setVisibility(View.GONE);
               }
            }else {
                layout.setVisibility(View.VISIBLE);
                status_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null until setOnBtnClick is called; the bind code checks for null before calling it.
     */
    private OnBtnClick onBtnClick;
    public interface OnBtnClick{
        void btnClick(View view,int position);
    }

    public void setOnBtnClick(OnBtnClick onBtnClick) {
        this.onBtnClick = onBtnClick;
    }
}
