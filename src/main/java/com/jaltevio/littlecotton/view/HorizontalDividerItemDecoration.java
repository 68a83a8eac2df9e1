/*
 * Draws a solid divider of one colour under list rows. getItemOffsets reserves size px below each
 * row, and onDraw paints a rectangle into exactly that space. Both use isLast, so a row that gets
 * no gap also gets no bar. The Builder collects the colour and size and passes them to the private
 * constructor.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A full-width bar of one colour under every row of a vertical list except the last.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    /**
     * Divider height in pixels, used both as the bottom offset and as the height of the painted
     * bar.
     */
    private final int size;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint = new Paint();
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last row, and any view no longer bound to an adapter position, keeps a zero offset.
        if (!isLast(view, parent, state)) {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Counting the bottom margin and the translation keeps the bar attached to the row
            // while items animate.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION counts as last, so a view being removed or not yet bound gets neither a gap
        // nor a bar.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }

    public static class Builder {
        private final Context context;
        private int color = Color.LTGRAY;
        /**
         * The default is 2 raw pixels, not dp, until sizeResId replaces it.
         */
        private int size = 2;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * The bar's height, from a dimension resource.
         */
        public Builder sizeResId(@DimenRes int sizeId) {
            // The dimension is resolved to whole pixels at this point, which is why the Builder
            // keeps a Context.
            size = context.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
