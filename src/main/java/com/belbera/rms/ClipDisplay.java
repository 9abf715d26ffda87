package com.belbera.rms;

/**
 * One entry of the episode list: label shown by the ArrayAdapter, clip id starting at 1.
 */
public class ClipDisplay {

    private String label;
    private int clipId;
    private String contentId;

    public ClipDisplay(String label, int clipId, String contentId) {
        this.label = label;
        this.clipId = clipId;
        this.contentId = contentId;
    }

    public int getId() {
        return clipId;
    }

    @Override
    public String toString() {
        return label;
    }
}
