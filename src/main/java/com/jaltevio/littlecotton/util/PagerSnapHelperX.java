package com.jaltevio.littlecotton.util;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps one page per fling. Callers clear an earlier OnFlingListener themselves before attaching.
 */
public class PagerSnapHelperX extends PagerSnapHelper {
}
