package com.jaltevio.littlecotton.video;

import com.jaltevio.littlecotton.jz.Jzvd;

/**
 * Follows the page's lifecycle for the current video player (Jzvd.CURRENT_JZVD).
 */
public class MediaHelper {

    /**
     * Resumes the player paused by pause(), or starts again one that was still loading.
     */
    public static void play() {
        Jzvd.goOnPlayOnResume();
    }

    /**
     * Pauses the current player; one that had not started playing is released instead.
     */
    public static void pause() {
        Jzvd.goOnPlayOnPause();
    }

    /**
     * Stops and releases every player.
     */
    public static void release() {
        Jzvd.releaseAllVideos();
    }
}
