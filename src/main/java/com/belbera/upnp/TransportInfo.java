package com.belbera.upnp;

/**
 * Reply of AVTransport GetTransportInfo. The state is one of PLAYING, PAUSED_PLAYBACK, STOPPED,
 * TRANSITIONING or NO_MEDIA_PRESENT (see MediaRenderController.TRANSPORT_STATE_*).
 */
public class TransportInfo {
    private String currentTransportState;
    private String currentTransportStatus;
    private String currentSpeed;

    public TransportInfo(String currentTransportState, String currentTransportStatus, String currentSpeed) {
        this.currentTransportState = currentTransportState;
        this.currentTransportStatus = currentTransportStatus;
        this.currentSpeed = currentSpeed;
    }

    public String getCurrentTransportState() {
        return currentTransportState;
    }
}
