package com.belbera.mobile.lib;

/**
 * Player events sent to the hosting screen, which also names the views hidden in full screen.
 */
public interface MediaPlayerCaller {
	/**播放开始调用方法*/
	void onBegin();
	/**播放停止调用方法*/
	void onStop();
	/**用户点击全屏或者小屏按钮后的回调方法
	 * @param fullScreen 标识用户点击了按钮后,当前屏幕是否为全屏
	 * */
	void onFullScreenClicked(boolean fullScreen);
	/**用户点击播放或者暂停按钮后的回调方法
	 * @param isPlaying 标识用户点击了按钮后,当前播放状态是否为播放(否则为暂停)
	 * */
	void onPaused(boolean isPlaying);
	/**播放结束后,点击界面replay按钮后调用方法
	 * @return 处理结果*/
	int replay();
	/**全屏时需要隐藏的控件ID值
	 * @return 控件ID数组*/
	int[] getViewsOfFullScreenHidden();
}
