package com.jaltevio.littlecotton.view.Promptview;

/**
 * Where the prompt menu shows against the view it belongs to.
 */
public enum Location {
    /** Above the view, its left edge on the view's left edge (below it when there is no room above). */
    TOP_LEFT
}
