/*
 * Exposes one static MediaPlayer reference, copied from MeditationListAdapter.player when this
 * class is first loaded.
 */
package com.zenbetix.homesmartscale.audio;

import android.media.MediaPlayer;

import com.zenbetix.homesmartscale.adapter.MeditationListAdapter;

/**
 * The app's audio player, so a screen change can stop whatever is playing
 * (CommonUtil.showFragment): the one player the meditation list plays through.
 */
public class AudioPlayer {
    public static MediaPlayer mediaPlayer = MeditationListAdapter.player;
}
