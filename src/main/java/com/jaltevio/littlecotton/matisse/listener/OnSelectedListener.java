/*
 * Callback that delivers a selection as a list of URIs plus a list of path strings.
 */
package com.jaltevio.littlecotton.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {

    void onSelected(List<Uri> uriList, List<String> pathList);

}
