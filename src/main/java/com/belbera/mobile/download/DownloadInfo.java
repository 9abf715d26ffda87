package com.belbera.mobile.download;

/**
 * A download as passed to OnDownloadListener. Nothing in the app fills it yet.
 */
public class DownloadInfo {
}
