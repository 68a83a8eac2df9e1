/*
 * Binds the picker's items into a grid of square tiles, optionally preceded by a capture tile, and
 * reports taps back to a listener. It keeps references to the item and selection lists its owner
 * edits, never copying them, and relies on the owner calling notifyDataSetChanged. When
 * paiheluEnable is set every adapter position is one past its item index, which offset handles in
 * the count, view type, click and bind paths. The tick state and the countable number come from
 * each item's place in the selection list.
 */
package com.jaltevio.littlecotton.matisse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;
import com.jaltevio.littlecotton.matisse.internal.entity.SelectionSpec;

import java.util.List;

/**
 * The picker grid: square tiles with a thumbnail, a check mark (or the selection number when
 * countable) and the length of videos. With paiheluEnable the first tile is the capture tile.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_MEDIA = 2;

    private final SelectionSpec mSpec;
    private final List<Item> mItems;
    private final List<Item> mSelected;
    private final OnMediaClickListener mListener;
    /**
     * Screen width split evenly by spanCount, e.g. 1080 px over 3 columns gives 360 px tiles.
     */
    private final int mCellSize;
    private final Drawable mPlaceholder;

    public MediaGridAdapter(Context context, SelectionSpec spec, List<Item> items, List<Item> selected,
                            OnMediaClickListener listener) {
        mSpec = spec;
        mItems = items;
        mSelected = selected;
        mListener = listener;
        mCellSize = context.getResources().getDisplayMetrics().widthPixels / spec.spanCount;
        mPlaceholder = new ColorDrawable(ContextCompat.getColor(context, R.color.matisse_placeholder));
    }

    /**
     * 1 with the capture tile, else 0. Example: with the tile, position 3 shows mItems index 2.
     */
    private int offset() {
        return mSpec.paiheluEnable ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == VIEW_TYPE_CAPTURE
                ? R.layout.item_matisse_capture : R.layout.item_matisse_media, parent, false);
        // Height is set to the column width computed in the constructor.
        view.getLayoutParams().height = mCellSize;
        if (viewType == VIEW_TYPE_CAPTURE) {
            view.setOnClickListener(v -> mListener.onCaptureClick());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        MediaViewHolder holder = new MediaViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time, not bind time, so it stays right after list
            // changes; NO_POSITION during a pending layout is ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.onMediaClick(mItems.get(position - offset()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The capture tile has nothing to bind.
        if (!(holder instanceof MediaViewHolder)) {
            return;
        }
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        Item item = mItems.get(position - offset());

        // The requested size is the cell scaled by thumbnailScale, e.g. 360 × 0.5 = 180 px.
        mSpec.imageEngine.loadThumbnail(holder.itemView.getContext(), (int) (mCellSize * mSpec.thumbnailScale),
                mPlaceholder, mediaHolder.thumbnail, item.getContentUri());

        if (item.isVideo()) {
            mediaHolder.duration.setVisibility(View.VISIBLE);
            // Duration is in milliseconds; e.g. 75000 becomes 75 seconds, shown as 01:15.
            mediaHolder.duration.setText(DateUtils.formatElapsedTime(item.getDuration() / 1000));
        } else {
            mediaHolder.duration.setVisibility(View.GONE);
        }

        int index = mSelected.indexOf(item);
        mediaHolder.check.setSelected(index >= 0);
        if (index < 0) {
            mediaHolder.check.setText(null);
        } else {
            // Countable shows the 1-based place in the selection, so the first ticked item reads
            // 1; the text is cleared when unticked so recycled views don't keep an old mark.
            mediaHolder.check.setText(mSpec.countable ? String.valueOf(index + 1) : "✓");
        }
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView check;
        final TextView duration;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivMatisseThumb);
            check = itemView.findViewById(R.id.tvMatisseCheck);
            duration = itemView.findViewById(R.id.tvMatisseDuration);
        }
    }

    public interface OnMediaClickListener {

        void onMediaClick(Item item);

        void onCaptureClick();
    }
}
