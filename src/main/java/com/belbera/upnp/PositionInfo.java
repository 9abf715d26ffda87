/*
 * Holds one snapshot of a renderer's playback position: track number, duration, metadata, URI, and
 * relative and absolute times, filled through the full constructor or the setters.
 * UpnpMediaPlayerControl reads the relative time and the track duration and converts their seconds
 * to milliseconds. The Str getters and toString call toString on the Time fields directly, so
 * those fields must be set first. toString prints null for an unset metadata, URI, relTime or
 * absTime, but not for an unset trackDuration.
 */
package com.belbera.upnp;

import com.belbera.util.Time;

public class PositionInfo {
    private int track;
    private Time trackDuration;
    private String trackMetaData;
    private String trackURI;
    private Time relTime;
    private Time absTime;

    public PositionInfo() {

    }

    /**
     * Stores the arguments as given; unlike setTrackDuration, it keeps a non-positive duration
     * unchanged.
     */
    public PositionInfo(int track, Time trackDuration, String trackMetaData,
            String trackURI, Time relTime, Time absTime) {
        this.track = track;
        this.trackDuration = trackDuration;
        this.trackMetaData = trackMetaData;
        this.trackURI = trackURI;
        this.relTime = relTime;
        this.absTime = absTime;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public Time getTrackDuration() {
        return trackDuration;
    }
    
    public String getTrackDurationStr() {
        return trackDuration.toString();
    }

    /**
     * The caller's Time object is kept and changed in place: a duration of 0 seconds or less is
     * raised to 6000 seconds, so the caller sees that value too. A null argument throws
     * NullPointerException.
     */
    public void setTrackDuration(Time trackDuration) {
        this.trackDuration = trackDuration;
        if(this.trackDuration.getSeconds()<=0) {
            this.trackDuration.setSeconds(6000);
        }
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public void setTrackMetaData(String trackMetaData) {
        this.trackMetaData = trackMetaData;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public void setTrackURI(String trackURI) {
        this.trackURI = trackURI;
    }

    public Time getRelTime() {
        return relTime;
    }

    public String getRelTimeStr() {
        return relTime.toString();
    }

    public void setRelTime(Time relTime) {
        this.relTime = relTime;
    }

    public Time getAbsTime() {
        return absTime;
    }

    public String getAbsTimeStr() {
        return absTime.toString();
    }

    public void setAbsTime(Time absTime) {
        this.absTime = absTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PositionInfo={\r\n");
        sb.append("  Track=").append(track).append("\r\n");
        sb.append("  TrackMetaData=").append(trackMetaData).append("\r\n");
        sb.append("  TrackDuration=").append(trackDuration.toString()).append("\r\n");
        sb.append("  TrackURI=").append(trackURI).append("\r\n");
        sb.append("  RelTime=").append(relTime).append("\r\n");
        sb.append("  AbsTime=").append(absTime).append("\r\n");
        sb.append("}");
        return sb.toString();
    }
}
