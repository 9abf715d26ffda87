package com.belbera.upnp;

/**
 * Reply of AVTransport GetMediaInfo. Filled by MediaRenderController.getBean, which calls the
 * setter named after each output argument, so the no-arg constructor must stay public.
 */
public class MediaInfo {
    private int nrTracks;
    private String mediaDuration;
    private String currentURI;
    private String currentURIMetaData;
    private String nextURI;
    private String nextURIMetaData;
    private String playMedium;
    private String recordMedium;
    private String writeStatus;

    public MediaInfo() {
    }

    public void setNrTracks(int nrTracks) {
        this.nrTracks = nrTracks;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setCurrentURI(String currentURI) {
        this.currentURI = currentURI;
    }

    public void setCurrentURIMetaData(String currentURIMetaData) {
        this.currentURIMetaData = currentURIMetaData;
    }

    public void setNextURI(String nextURI) {
        this.nextURI = nextURI;
    }

    public void setNextURIMetaData(String nextURIMetaData) {
        this.nextURIMetaData = nextURIMetaData;
    }

    public void setPlayMedium(String playMedium) {
        this.playMedium = playMedium;
    }

    public void setRecordMedium(String recordMedium) {
        this.recordMedium = recordMedium;
    }

    public void setWriteStatus(String writeStatus) {
        this.writeStatus = writeStatus;
    }

    @Override
    public String toString() {
        return "MediaInfo [nrTracks=" + nrTracks + ", mediaDuration=" + mediaDuration + ", currentURI=" + currentURI
                + ", currentURIMetaData=" + currentURIMetaData + ", nextURI=" + nextURI + ", nextURIMetaData=" + nextURIMetaData
                + ", playMedium=" + playMedium + ", recordMedium=" + recordMedium + ", writeStatus=" + writeStatus + "]";
    }
}
