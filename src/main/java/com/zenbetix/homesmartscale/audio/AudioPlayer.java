package com.zenbetix.homesmartscale.audio;

import android.media.MediaPlayer;

/**
 * Holds the app's audio player, so a screen change can stop whatever is playing
 * (CommonUtil.showFragment).
 */
public class AudioPlayer {
    public static MediaPlayer mediaPlayer = new MediaPlayer();
}
