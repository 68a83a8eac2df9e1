package com.jaltevio.littlecotton.matisse.filter;

import android.content.Context;

import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.internal.entity.IncapableCause;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;

import java.util.Set;

/**
 * A rule checked when the user selects an item. A non-null cause refuses the selection.
 */
public abstract class Filter {

    /**
     * The types this filter applies to. Items of other types always pass.
     */
    protected abstract Set<MimeType> constraintTypes();

    /**
     * Returns null if the item may be selected, otherwise the reason it may not.
     */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.checkType(item.getMimeType())) {
                return true;
            }
        }
        return false;
    }
}
