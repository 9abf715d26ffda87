/*
 * Drives local playback through an Android MediaPlayer, and volume through the AudioManager's
 * music stream, as one MediaPlayerControl implementation. The constructor only looks up the
 * AudioManager; the player arrives later through setMediaPlayer, and the playback calls need it
 * set. Control calls forward to the player and print IllegalStateException traces instead of
 * throwing. The duration, position and playing queries catch any exception and fall back to 0 or
 * false.
 */
package com.belbera.upnp;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SystemMediaPlayer implements MediaPlayerControl {

    private MediaPlayer mediaPlayer;
    private String currentUrl = null;
    /**
     * Records the last value passed to setMute; it is not read back from AudioManager, so mute
     * changes made elsewhere are not seen by isMute.
     */
    boolean isMuted = false;
    AudioManager audioManager;
    public SystemMediaPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
    @Override
    public void openUrl(String url) {
        try {
            // Only sets the data source; no prepare is called here. currentUrl changes only when
            // this succeeds, so after an IOException it still holds the previous URL.
            mediaPlayer.setDataSource(url);
            this.currentUrl = url;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getMediaUrl() {
        return this.currentUrl;
    }

    @Override
    public void start() {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            // MediaPlayer reports milliseconds; catching Exception also covers a player not yet
            // set, which returns 0.
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public void seekTo(int pos) {
        try {
            mediaPlayer.seekTo(pos);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking is offered only when a positive duration is known, so a failed or zero duration
        // query disables it.
        return this.getDuration()>0;
    }

    @Override
    public boolean canSeekForward() {
        return this.getDuration()>0;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int setVolume(int volume) {
        // FLAG_SHOW_UI shows the system volume panel; 0 is returned whatever the outcome.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        return 0;
    }

    @Override
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isMute() {
        return isMuted;
    }

    @Override
    public boolean setMute(boolean muteStatus) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muteStatus);
        isMuted = muteStatus;
        return muteStatus;
    }

}
