package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

/**
 * Single-choice tags: the adapter's views laid out as a FlowLayout. Tapping a tag selects it and
 * clears the one selected before (tapping the selected tag keeps it selected), then tells the
 * OnTagClickListener. A selected tag is checked when it is Checkable (e.g. a CheckBox), otherwise
 * setSelected(true).
 */
public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Rebuilds every tag from the adapter and selects its preselected position.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        selectedPositions.clear();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            boolean checked = preChecked.contains(i) && selectedPositions.isEmpty();
            if (checked) {
                selectedPositions.add(i);
            }
            setChildChecked(tagView, checked);
            final int position = i;
            tagView.setOnClickListener(v -> {
                doSelect(v, position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
        }
    }

    private void doSelect(View child, int position) {
        if (!selectedPositions.contains(position)) {
            for (Integer pos : selectedPositions) {
                setChildChecked(getChildAt(pos), false);
            }
            selectedPositions.clear();
            selectedPositions.add(position);
        }
        // A CheckBox has already toggled itself by now.
        setChildChecked(child, true);
    }

    private void setChildChecked(View child, boolean checked) {
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        } else {
            child.setSelected(checked);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
