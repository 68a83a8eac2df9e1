/*
 * Feeds a RecyclerView of album tiles in one of two modes chosen by the type passed to setData.
 * With type 2 each row shows mData at the same index, plus a video duration badge. With any other
 * type, row 0 is a fixed add tile and row n shows mData[n-1], so the count is one higher than the
 * list size. A tap on a tile's image goes to mListener with that row's PublishBean. Taps on the
 * delete icon, and on the add tile, go to onBtnClick with the adapter position.
 */
package com.jaltevio.littlecotton.activity.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.jz.JZUtils;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.jaltevio.littlecotton.util.NumberUtils;
import com.jaltevio.littlecotton.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.ViewH> {

    /**
     * Starts empty and type starts at 0, so before setData the adapter reports 1 row, the add
     * tile.
     */
    private List<PublishBean> mData = new ArrayList<>();
    private OnBtnClick onBtnClick;
    private Context context;
    private int type;
    private onRecyclerItemClickerListener mListener;

    public PublishAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept as given, not copied, and the whole adapter is redrawn; later changes to
     * that list show only after another notify call.
     */
    public void setData(List<PublishBean> list, int type) {
        this.mData = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setItemListener(onRecyclerItemClickerListener listener) {
        this.mListener = listener;
    }


    @NonNull
    @Override
    public ViewH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        return new ViewH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewH holder, int position) {
        // Set first for every row; for row 0 in image mode it is replaced below, since this
        // listener would otherwise call mData.get(-1).
        holder.bannerImage.setOnClickListener(getOnClickListener(position));
        if(type==2){
            PublishBean data = mData.get(position);
            holder.clVideo.setVisibility(View.VISIBLE);
            // A duration that NumberUtils does not accept as an int is shown as time 0 instead of
            // failing to parse.
            holder.tvDur.setText(JZUtils.stringForTime(NumberUtils.isInt(data.getDuration())?Long.valueOf(data.getDuration()) : 0L));
            ImageLoader.loadImageView(context, data.getUrl(), holder.bannerImage);
            holder.btnDel.setVisibility(View.VISIBLE);
            holder.btnDel.setOnClickListener(view -> {
                if(null != onBtnClick){
                    onBtnClick.btnClick(view, position);
                }
            });
        }else {
            holder.clVideo.setVisibility(View.GONE);


            // Example in image mode with 3 items: there are 4 rows, row 0 is the add tile, and row
            // 2 shows mData[1].
            if(position == 0){
                holder.btnDel.setVisibility(View.GONE);
                holder.bannerImage.setImageResource(R.drawable.icon028);
                holder.bannerImage.setOnClickListener(view -> {
                    if(null != onBtnClick){
                        // The add tile reports position 0 through the same OnBtnClick used for
                        // delete, so the receiver must check the view or the position to tell
                        // adding from deleting.
                        onBtnClick.btnClick(view, position);
                    }
                });
            }else{
                PublishBean data = mData.get(position-1);
                ImageLoader.loadImageView(context, data.getUrl(), holder.bannerImage);
                holder.btnDel.setVisibility(View.VISIBLE);
                holder.btnDel.setOnClickListener(view -> {
                    if(null != onBtnClick){
                        // The position passed on is the adapter position, not the data index; in
                        // this mode the receiver must subtract 1 to reach the item in mData.
                        onBtnClick.btnClick(view, position);
                    }
                });
            }
        }

    }


    private View.OnClickListener getOnClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(type==2){
                   if (mListener != null && v != null) {
                       mListener.onRecyclerItemClick(v, mData.get(position), position);
                   }
               }else{
                   if (mListener != null && v != null) {
                       // Shifts by one because of the leading add tile, while the third argument
                       // stays the adapter position.
                       mListener.onRecyclerItemClick(v, mData.get(position-1), position);
                   }
               }

            }
        };
    }


    @Override
    public int getItemCount() {
        // Example: with 5 items, type 2 gives 5 rows and any other type gives 6.
        int size = mData.size();
        if(type!=2){
            size = size +1;
        }
        return size;
    }


    public void setOnBtnClick(OnBtnClick onBtnClick){
        this.onBtnClick = onBtnClick;
    }

    public interface OnBtnClick{
        public void btnClick(View view, int position);
    }

    class ViewH extends RecyclerView.ViewHolder {
        SquareImageView bannerImage;
        ImageView btnDel;
        TextView tvDur;
        ConstraintLayout clVideo;

        public ViewH(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.bannerImage);
            btnDel = itemView.findViewById(R.id.btnDel);
            tvDur = itemView.findViewById(R.id.tvDur);
            clVideo = itemView.findViewById(R.id.clVideo);
        }
    }

    public interface onRecyclerItemClickerListener {
        /**
         * data is the PublishBean for the tapped row, passed as Object, so the listener must cast
         * it.
         */
        void onRecyclerItemClick(View view, Object data, int pos);
    }
}
