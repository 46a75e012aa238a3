/*
 * Starts playback on the MediaPlayer as soon as it reports that preparation has finished.
 */
package com.bririzo.tools.viewer.pdftranslate;

import android.media.MediaPlayer;

class PlayWhenPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
