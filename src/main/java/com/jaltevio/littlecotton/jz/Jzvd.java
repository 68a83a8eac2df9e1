package com.jaltevio.littlecotton.jz;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JzvdStd;

/**
 * Base of the app's players, on the library's standard player. The library's statics
 * (CURRENT_JZVD, releaseAllVideos, backPress, setVideoImageDisplayType ...) are reached through
 * this class. Added here: a shared mute switch, a setUp that keeps the media interface chosen
 * before it, and loading that starts with startVideo instead of waiting for the picture surface.
 */
public abstract class Jzvd extends JzvdStd {

    private static boolean silence;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Mutes (true) or unmutes every player: the one playing now at once, and each one prepared
     * later.
     */
    public static void setSilence(boolean silence) {
        Jzvd.silence = silence;
        if (CURRENT_JZVD != null && CURRENT_JZVD.mediaInterface != null) {
            float volume = silence ? 0f : 1f;
            CURRENT_JZVD.mediaInterface.setVolume(volume, volume);
        }
    }

    /**
     * The library's two-argument setUp always picks its system player; here the class given to
     * setMediaInterface before it is kept.
     */
    @Override
    public void setUp(String url, String title) {
        setUp(new JZDataSource(url, title), SCREEN_NORMAL,
                mediaInterfaceClass != null ? mediaInterfaceClass : JZMediaSystem.class);
    }

    /**
     * The surface of the texture view comes only once the view is drawn, so the app's media
     * interface starts loading now and takes the surface when it comes.
     */
    @Override
    public void startVideo() {
        super.startVideo();
        if (mediaInterface instanceof JZMediaIjk) {
            mediaInterface.prepare();
        }
    }

    @Override
    public void onPrepared() {
        // Posted to the media thread ahead of the start that super posts, so no sound slips out.
        if (silence) {
            mediaInterface.setVolume(0f, 0f);
        }
        super.onPrepared();
    }
}
