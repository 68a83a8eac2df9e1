/*
 * Holds four-tab title and icon arrays and returns a new array of four fragments on each call,
 * each created with the same user id. Unlike CustomTabView's five-entry arrays, these have no
 * center slot, so from index 2 on a position here is one less than there; the album title sits at
 * 2 here but at 3 in CustomTabView.
 */
package com.jaltevio.littlecotton.view;

import androidx.fragment.app.Fragment;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.fragment.album.AlbumFragment;
import com.jaltevio.littlecotton.fragment.circle.CircleFragment;
import com.jaltevio.littlecotton.fragment.message.MessageFragment;
import com.jaltevio.littlecotton.fragment.mine.MineFragment;

public class DataGenerator {

    public static final int[] mTabRes = new int[]{R.drawable.icon010a, R.drawable.notice1a, R.drawable.icon012a, R.drawable.icon013};
    public static final int[] mTabResPressed = new int[]{R.drawable.icon010, R.drawable.notice2a, R.drawable.icon012, R.drawable.icon013a};
    public static final String[] mTabTitle = new String[]{"首页", "消息", "成长相册", "我的"};

    public static Fragment[] getFragments(String userId) {
        return new Fragment[]{
                CircleFragment.newInstance(userId),
                MessageFragment.newInstance(userId),
                AlbumFragment.newInstance(userId),
                MineFragment.newInstance(userId),
        };
    }
}
