/*
 * Playback operations a player exposes: opening a URL, play, pause, seek, stop, full-screen,
 * volume and mute, plus queries for position, duration, buffering and capabilities.
 */
package com.belbera.upnp;

public interface MediaPlayerControl {
    void openUrl(String url);

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isFullScreen();

    void toggleFullScreen();

    void stop();

    int setVolume(int volume);

    int getCurrentVolume();

    int getMaxVolume();

    boolean isMute();

    boolean setMute(boolean mute);

    String getMediaUrl();
}
