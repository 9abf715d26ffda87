/*
 * Handles buying access to a live channel or to on-demand content. When the "order" extra carries
 * products, they are listed through OrderAdp, whose OrderResult callback decides the outcome.
 * Otherwise an order web page is loaded, and the page addresses it navigates to signal failure
 * (fail.jsp) or success (detail4phone.jsp). For live content the caller gets result codes: 0 for
 * bought, 500 for failed, 10000 plus the trial seconds for a trial, and 8 for leaving. On-demand
 * content is played through toPlay instead.
 */
package com.belbera.mobile.unitv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.bean.OrderBean;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.interf.OrderResult;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.adapter.OrderAdp;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.util.StringUtils;
import com.belbera.util.Util;

public class OrderAcitivity extends BaseActivity implements View.OnClickListener {

	private WebView wvOrder;
	private ListView listView;
	private TextView tvBack;
	private OrderBean bean;
	private String channelId, contentId;
	private OrderAdp orderAdp;
	private ProgressDialog progDialog;
	private String type;// 直播还是点播
	private String band;
	private int clipId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order);
		tvBack = (TextView) findViewById(R.id.order_tv_back);
		tvBack.setOnClickListener(this);
		Intent intent = getIntent();
		bean = intent.getParcelableExtra("order");
		channelId = intent.getStringExtra("channelId");
		contentId = intent.getStringExtra("connentId");
		band = intent.getStringExtra("band");
		type = intent.getStringExtra("movieType");
		// Falls back to clip 1 when the extra is absent.
		clipId = getIntent().getIntExtra("clipId", 1);

		listView = (ListView) findViewById(R.id.order_listview);
		wvOrder = (WebView) findViewById(R.id.wvOrder);
		if (bean != null && bean.getProducts() != null
				&& bean.getProducts().size() > 0) {
			// 进度条
			progDialog = ProgressDialog.show(this);
			progDialog.setCancelable(true);
			progDialog.dismiss();
			// 产品列表
			orderAdp = new OrderAdp(this, bean.getProducts(), contentId,
					channelId);
			orderAdp.setOrderResult(new OrderResult() {

				@Override
				public void successed() {
					Log.d(TAG, "购买成功！尝试播放！");
					// Live purchases only report 0 to the caller; on-demand ones start playing
					// from offset 0. Either way the activity then closes.
					if ("live".equals(type)) {
						setResult(0);
					} else {
						toPlay(contentId, band, clipId, 0);
					}
					Log.d(TAG, "过程完成，尝试关闭");
					OrderAcitivity.this.finish();
				}

				@Override
				public void failed() {
					Log.e(TAG, "购买失败！");
					// On-demand failures close without setting a result.
					if ("live".equals(type)) {
						setResult(500);
					}
					OrderAcitivity.this.finish();
				}
			});
			listView.setAdapter(orderAdp);
			listView.setVisibility(View.VISIBLE);
			wvOrder.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			wvOrder.setVisibility(View.VISIBLE);
			WebSettings settings = wvOrder.getSettings();
			settings.setJavaScriptEnabled(true);
			final String userAgent = Util.getAgent(this, false);
			settings.setUserAgentString(userAgent);
			settings.setLoadsImagesAutomatically(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 页面内容自适应屏幕

			// Clearing the cache makes the order page load fresh on each visit.
			wvOrder.clearCache(true);

			wvOrder.setWebViewClient(webViewClient);
			wvOrder.setWebChromeClient(webChromeClient);
			wvOrder.setBackgroundColor(Color.rgb(0, 0, 0));
			wvOrder.setBackgroundResource(R.drawable.bg_2x);
			wvOrder.loadUrl(ComParams.HTTP_ORDER_PAGE + "phone="
			                + User.getPhone(this) + "&token="
			                + User.getToken(this) + "&channelId=" + channelId
			                + "&contentId=" + contentId);
		}
	}

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
		                JsResult result) {
			MessageBox.alert(OrderAcitivity.this, message);
			result.confirm(); // the app's box is the only one shown
			return true;
		}
	};
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The trial length comes from the URL's tryDur parameter and is 0 when absent.
			int tryDur = StringUtils.getIntParameter(url, "tryDur", 0);
			if (tryDur > 0) {
				Log.d(TAG, "要试看" + tryDur + "秒");
			}
			
			if (url.contains("fail.jsp")) {// 失败了也要给个CODE
				Log.d(TAG,
				                "订购失败了:" + url + ","
				                                + (tryDur > 0 ? "将试看" + tryDur
				                                                + "秒" : "不试看"));
				if ("live".equals(type)) {// 直播
					if (tryDur > 0) {// 可以试看
						// Example: tryDur 120 gives result 10120, from which the caller can
						// recover 120 by subtracting 10000.
						setResult(10000 + tryDur);
					} else {
						setResult(500);
					}
				} else {
					// On-demand failure with a trial plays the URL's contentId from a trial
					// offset; without a trial it just closes.
					if (tryDur > 0) {
						toPlay(StringUtils.getParameter(url, "contentId"),
						                band, clipId, tryDur);
					}
				}
				finish();
			} else if (url.contains("detail4phone.jsp")) {
				Log.d(TAG, "订购成功了:" + url);
				// For on-demand content the success branch starts playback but does not call
				// finish here.
				if ("live".equals(type)) {
					setResult(0);
					Log.d(TAG, "直播，不处理，直接结束");
					finish();
				} else {// 点播
					toPlay(StringUtils.getParameter(url, "contentId"), band,
					                clipId, 0);
				}
			} else {
				Log.d(TAG, "即将访问：" + url);
				// Every other address loads in the same WebView. Returning true for all URLs means
				// the WebView never navigates on its own, so each page passes through these
				// checks.
				view.loadUrl(url);
			}
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_tv_back:
			// Result 8 tells the caller the user left without finishing an order.
			setResult(8);
			finish();
			break;

		default:
			break;
		}
	}

	// The system Back key leaves like the back button: result 0 would read as a completed order.
	@Override
	public void onBackPressed() {
		setResult(8);
		super.onBackPressed();
	}

}
