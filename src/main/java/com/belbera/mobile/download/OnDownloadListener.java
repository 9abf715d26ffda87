package com.belbera.mobile.download;

/**
 * 下载过程中，用于通知下载进度、错误等信息的接口方法
 * 
 * 
 */
public interface OnDownloadListener {

	/**
	 * 下载准备前
	 * 
	 * @param downloadInfo
	 */
	public void preDownload(DownloadInfo downloadInfo);

	/**
	 * 更新下载进度
	 * 
	 * @param downloadInfo
	 */
	public void updateProcess(DownloadInfo downloadInfo);

	/**
	 * 结束下载
	 * 
	 * @param downloadInfo
	 */
	public void finishDownload(DownloadInfo downloadInfo);

	/**
	 * 下载过程发生错误
	 * 
	 * @param downloadInfo
	 * @param exception
	 */
	public void errorDownload(DownloadInfo downloadInfo, Exception exception);
}
