package com.belbera.mobile.download;

/**
 * A download as passed to OnDownloadListener. It has no fields.
 */
public class DownloadInfo {
}
