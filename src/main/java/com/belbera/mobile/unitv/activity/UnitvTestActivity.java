/*
 * Measures download bandwidth by fetching an HLS playlist and then each of its segments, showing a
 * per-segment rate and a running average. The start and stop buttons each ask for confirmation
 * first. startTest builds a TestRunner from the URL field and runs it on a new thread. stopTest
 * sets that runner's volatile willStop flag, which the runner checks between segments and between
 * reads. Rates reach the screen only through showRate, which posts them to the UI thread.
 */
package com.belbera.mobile.unitv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.server.message.ServerMessager;
import com.belbera.server.protocol.M3U8;
import com.belbera.server.protocol.M3U8Segment;
import com.belbera.server.protocol.M3U8Stream;
import com.belbera.util.StringUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 宽带测试界面
 * 
 */
public class UnitvTestActivity extends BaseActivity {
	/**
	 * Starting is deferred to the dialog's positive button, so a stray tap does nothing until it
	 * is confirmed.
	 */
	private View.OnClickListener clickOnStartTest = new View.OnClickListener() {
		@Override
		public void onClick(View input) {
			Log.d(TAG, "点了启动测试按钮");
			new AlertDialog.Builder(input.getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("确认启动测试")
					.setMessage("您确认现在启动测试吗？")
					.setPositiveButton("是的，启动测试",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									startTest();
								}
							}).setNegativeButton("不，我再看看", null).show();
		}
	};
	private View.OnClickListener clickOnStopTest = new View.OnClickListener() {
		@Override
		public void onClick(View input) {
			new AlertDialog.Builder(input.getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("确认停止测试")
					.setMessage("您确认现在停止测试吗？")
					.setPositiveButton("是的，停止测试",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									stopTest();
								}
							}).setNegativeButton("不，再测测", null).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_testor);
		setClickHandler(R.id.btn_start_test, clickOnStartTest);
		setClickHandler(R.id.btn_stop_test, clickOnStopTest);
		// the portal's speed-test stream unless another playlist is typed
		setTextOf(R.id.et_test_url, ComParams.HTTP_BASE + "/stream/speedtest/1/master.m3u8");
	}

	/**
	 * Holds only the most recently started runner, so stopTest can reach only that one.
	 */
	private TestRunner testRunner;

	public void startTest() {
		// The typed URL is trimmed, so stray spaces around a pasted address don't reach the
		// request.
		testRunner = new TestRunner(((EditText) findViewById(R.id.et_test_url)).getText().toString().trim());
		new Thread(testRunner).start();
	}

	public void stopTest() {
		// Before the first start there is no runner, and stopping is a no-op.
		if (testRunner != null)
			testRunner.willStop = true;
	}

	// shows a rate in bit/s in the text view rId, from any thread
	private void showRate(final int rId, final long bps) {
		runOnUiThread(new Runnable() {
			public void run() {
				setTextOf(rId, StringUtils.formatBPS(bps));
			}
		});
	}

	public class TestRunner implements Runnable {
		protected Date stopTime;
		protected Date startTime;

		private volatile boolean willStop;
		/**
		 * Total bytes of all measured segments; run resets it to zero so each run averages only
		 * its own data.
		 */
		private long dataLength = 0;

		/**
		 * 平均带宽
		 */
		private long allBandwidth = 0;

		private String logs = "";

		private String url;

		public TestRunner(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			startTime = new Date();
			dataLength = 0;
			willStop = false;

			ServerMessager sender = new ServerMessager();
			M3U8 m3u8 = new M3U8();
			// A null or blank playlist skips all measuring, but stopTime and the summary log are
			// still computed below.
			String content = sender.postToHost(url, null);
			if (content != null && !"".equals(content.trim())) {
				m3u8.addStream(0, 1, url, content);
				for (M3U8Stream stream : m3u8.getStreams()) {
					if (willStop)
						break;
					float all_duration = stream.getAllDuration();
					// The 100-second fallback only feeds the progress percentage in the log and
					// prevents a division by zero there.
					if (all_duration <= 0)
						all_duration = 100;
					float duration_comlete = 0;
					for (M3U8Segment seg : stream.getSegments()) {
						if (willStop)
							break;

						Date segmentStartDate = new Date();
						Date segmentStopDate = new Date(
								segmentStartDate.getTime()
										+ ((long) (seg.getDuration() * 1000)));

						String segUrl = seg.getUrl();
						Log.d(getClass().getSimpleName(), "准备下载segment："
								+ segUrl);
						long data_size = getSegementFromUrl(segUrl);
						if (willStop) // a segment cut short by Stop is no measure
							break;
						// Bytes times 8 times 1000 over elapsed milliseconds gives bit/s, e.g.
						// 500000 bytes in 2000 ms gives 2000000. Math.max(1, …) keeps an instant
						// download from dividing by zero.
						showRate(R.id.textViewSpeedCurrent, data_size * 8 * 1000 / Math.max(1, System.currentTimeMillis() - segmentStartDate.getTime()));
						dataLength += data_size;
						duration_comlete += seg.getDuration();

						Log.d(getClass().getSimpleName(), "完成下载，进度："
								+ (Math.round(duration_comlete * 100 / all_duration))
								+ "%，segment：" + segUrl);

						// The average counts time from the start of the run, so the playlist fetch
						// and the gaps between segments lower it.
						long timeOfCounting = System.currentTimeMillis()
								- startTime.getTime();
						if (timeOfCounting > 0) {
							// 比特每秒
							allBandwidth = dataLength * 8 * 1000
									/ timeOfCounting;
							logs = "Total Bandwidth="
									+ StringUtils.formatBPS(allBandwidth);
							Log.d(getClass().getSimpleName(), logs);
							showRate(R.id.textViewSpeedAVG, allBandwidth);
						}
					}
				}
			}

			stopTime = new Date();
			// Whole seconds, shown below as minutes:seconds, e.g. 125 s becomes 2:05.
			long totalTime = (stopTime.getTime() - startTime.getTime()) / 1000;
			
			String totalSeconds=(totalTime % 60) + "";
			while(totalSeconds.length()<2)
				totalSeconds="0" + totalSeconds;
			logs = "\n当前线程启动时间："
					+ StringUtils.date2string(startTime)
					+ "->截至时间："
					+ StringUtils.date2string(stopTime)
					+ ",平均带宽：" + allBandwidth
					+ ",测试时常："
					+ totalTime / 60
					+ ":"
					+ totalSeconds;
		}

		/**
		 * Makes at most two attempts. An exception logs and retries, while a completed attempt
		 * breaks out whatever its status code. Returns the bytes read, or 0 if both attempts
		 * throw.
		 */
		public long getSegementFromUrl(String url) {
			long resultLenth = 0;
			for (int i = 0; i < 2; i++) {
				try {
					URL urlObj = new URL(url);

					// 步骤1：通过服务器地址创建代表与服务器连接的对象
					HttpURLConnection httpConn = (HttpURLConnection) urlObj
							.openConnection();

					// 连接参数配置
					httpConn.setConnectTimeout(2 * 1000); // 超时时间
					httpConn.setReadTimeout(20 * 1000); // 超时时间
					// 1024 shifted by 9 gives a 512 KiB read buffer.
					int BUFFER_SIZE = 1024 << 9;

					httpConn.setRequestMethod("GET"); // 设置请求方法为GET
					httpConn.setDoOutput(false); // 不需要输出参数到服务器
					httpConn.setDoInput(true); // 需要从服务器读取内容

					// 步骤2：连接服务器，并发送HTTP请求
					InputStream inStream = httpConn.getInputStream(); // 获取服务器响应数据
					DataInputStream dis = new DataInputStream(inStream);
					// 获取服务器响应码
					// 正常返回为200, 服务器内部错误为500, 文件不存在为404
					int rspCode = httpConn.getResponseCode();

					byte[] buffer = new byte[BUFFER_SIZE];
					int pos = 0;
					// The buffer is reused for each read; pos counts the bytes of the whole
					// segment. willStop is checked between reads.
					while (!willStop) {
						int result = dis.read(buffer);
						if (result <= 0)
							break;
						pos += result;
					}
					// If Stop interrupted the loop this is a partial count, which run discards
					// through its own willStop check.
					resultLenth = pos;

					String rspDescp = rspCode == HttpURLConnection.HTTP_OK ? "HTTP_OK" : rspCode == HttpURLConnection.HTTP_BAD_REQUEST ? "HTTP_BAD_REQUEST"
							: rspCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT ? "HTTP_CLIENT_TIMEOUT"
									: rspCode == HttpURLConnection.HTTP_NOT_FOUND ? "HTTP_NOT_FOUND"
											: "HTTP_UNKNOWN:" + rspCode;
					if (rspCode != HttpURLConnection.HTTP_OK) {
						Log.e(getClass().getSimpleName(), "HTTP请求发生错误："
								+ rspCode + "," + rspDescp);
					}
					httpConn.disconnect();
					break;
				} catch (Exception ex) {
					Log.e(getClass().getSimpleName(), "无法连接：" + url + ","
							+ ex.getMessage());
				}
			}
			return resultLenth;
		}
	}
}
