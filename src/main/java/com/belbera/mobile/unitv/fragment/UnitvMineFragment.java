/*
 * Builds the "mine" tab: a row of buttons that each show a layer, a favorites or history movie
 * list loaded from the server, two on/off switches stored through User, and the logout and update
 * buttons. onCreateView inflates the layout, and initView wires the buttons to onClickListener,
 * which routes by view id into clickOnButton. That method calls showButton to swap layers and, for
 * the two list buttons, listDataFor, which records currentListType and sends a GET through
 * execServerCommand. Replies reach one of two HttpWorker objects: moviesWorker parses the JSON
 * with Gson and refills the movies list behind mineListAdp, while commandWorker reports a delete
 * and reloads the same list. rootView must be set before initView runs, because showButton and
 * openUrl look up views through it.
 */
package com.belbera.mobile.unitv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.adapter.Adapterable;
import com.belbera.mobile.unitv.adapter.MineListAdp;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.util.HttpException;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnitvMineFragment extends BaseFragment {
	private Button favoriteBtn, historyBtn, setupBtn;
	private ListView listViewOfMovies;

	/**
	 * Backing list shared with mineListAdp; moviesWorker clears and refills this same instance, so
	 * the adapter must keep holding this list rather than a copy.
	 */
	private List<Adapterable> movies = new ArrayList<Adapterable>();
	private MineListAdp mineListAdp;
	// swith ,开关
	private View.OnClickListener onSwitchClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof ImageView) {
				String oldStatus = v.getTag() + "";
				String newStatus;
				Drawable newStatusPic;
				if ("false".equals(oldStatus)) {
					newStatus = "true";
					newStatusPic = getActivity().getResources().getDrawable(
							R.drawable.switch_on);
				} else {
					newStatus = "false";
					newStatusPic = getActivity().getResources().getDrawable(
							R.drawable.switch_off);
				}
				v.setTag(newStatus);
				((ImageView) v).setImageDrawable(newStatusPic);
				// The view id picks which preference gets the new text; an ImageView with any
				// other id only has its picture and tag changed.
				switch (v.getId()) {
				case R.id.switchWARNINGwhenUnwifi:
					User.saveWarning4G(getActivity(), newStatus);
					break;
				case R.id.switchQuitDLNAWehnExit:
					User.saveQuitDlnaWhenClientQuit(getActivity(), newStatus);
					break;
				}
			}
		}

	};

	/**
	 * 点击事件：列表中的影片
	 */
	public AdapterView.OnItemClickListener clickOnMovies = new AdapterView.OnItemClickListener() {

		/**
		 * Callback method to be invoked when an item in this AdapterView has
		 * been clicked.
		 * <p>
		 * Implementers can call getItemAtPosition(position) if they need to
		 * access the data associated with the selected item.
		 * 
		 * @param parent
		 *            The AdapterView where the click happened.
		 * @param view
		 *            The view within the AdapterView that was clicked (this
		 *            will be a view provided by the adapter)
		 * @param position
		 *            The position of the view in the adapter.
		 * @param id
		 *            The row id of the item that was clicked.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "点击事件：idx=" + position + "," + parent.getClass().getName());

			// The cast expects every adapter item to be a Movie; moviesWorker fills the list only
			// with the Movie objects from the server reply.
			Movie m = (Movie) parent.getItemAtPosition(position);
			if (m != null) {
				Log.d(TAG, "点击了" + m.getName());
			} else {
				Toast.makeText(getActivity(), "没有点击任何电影", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * 点击了删除图标
	 */
	public View.OnClickListener onRemoveClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked remove icon's tag must hold the Movie of its row, because removeData
			// builds the delete URL from its id.
			final Movie movie = (Movie) v.getTag();
			MessageBox.confirm(getActivity(), "确认要删除此条数据吗？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs only after the user accepts the confirm box; cancelling sends
							// nothing.
							removeData(movie);
						}
					});

		}
	};
	/**
	 * Id of the last list button passed to listDataFor. It is -1 until then, and removeData shows
	 * its warning toast for that value or for any id other than favorite or history.
	 */
	int currentListType = -1;
	int[][] buttonIds = null;
	{
		// Each pair is a button id and the layer it shows. Favorite and history share
		// listViewContainer, and -1 means the button has no layer, so showButton then leaves the
		// shown layer as it is.
		buttonIds = new int[][] {
				{ R.id.btn_mine_favorite, R.id.listViewContainer },
				{ R.id.btn_mine_history, R.id.listViewContainer },
				{ R.id.btn_mine_setup, R.id.setup_container },
				{ R.id.btn_mine_webview, R.id.mineWebView },
				{ R.id.btn_mine_bytes, -1 }

		};
	}

	/**
	 * 内部类：服务器处理工作者
	 */
	public class HttpWorker {
		public void onSuccess(String result, String requestUrl, int id) {

		}

	}

	public class ListResult {
		private int total;
		private List<Movie> objs;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<Movie> getObjs() {
			return objs;
		}

		public void setObjs(List<Movie> objs) {
			this.objs = objs;
		}

	}

	public class QueryResult {
		private List<String> error;
		private ListResult listData;

		public List<String> getError() {
			return error;
		}

		public void setError(List<String> error) {
			this.error = error;
		}

		public ListResult getListData() {
			return listData;
		}

		public void setListData(ListResult listData) {
			this.listData = listData;
		}

	}

	/**
	 * 删除数据
	 * 
	 * @param movie
	 */
	public void removeData(Movie movie) {
		// Chooses the delete endpoint from the list now shown, so a delete always targets the kind
		// of list the row came from.
		String url = null;
		switch (currentListType) {
		case R.id.btn_mine_favorite:
			url = ComParams.HTTP_FAVORITE_DEL;
			break;
		case R.id.btn_mine_history:
			url = ComParams.HTTP_HISTORY_DEL;
			break;
		}
		if (url != null) {
			// The text is appended straight to the constant, so the constant must already end in a
			// separator. execServerCommand then adds its paging and login parameters, with "&"
			// because the URL contains "?".
			url += "contentId=" + movie.getId();
			// Passing currentListType as the request code lets commandWorker reload the same list
			// after the delete; the limit of 100 only affects the "limit" parameter.
			execServerCommand(0, 100, url, commandWorker, currentListType);
		} else {
			Toast.makeText(getActivity(), "目前的模式还不能被事别！", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 
	 * 列出相应的数据
	 * 
	 * @param id
	 */
	public void listDataFor(int id) {
		// Set before the login check, so a later delete uses this mode even when the list was
		// never loaded.
		currentListType = id;
		boolean isLogin = User.isLogined(getActivity());
		if (!isLogin) {
			Log.w(TAG, "登录校验失败！");
		} else {

			String url;
			switch (id) {
			case R.id.btn_mine_favorite:
				mineListAdp.setResourceIdOfRemoveIcon(R.drawable.icon_star_3);
				url = ComParams.HTTP_FAVORITE;
				// Page 0 with 20 rows, which execServerCommand turns into start=0&limit=20.
				execServerCommand(0, 20, url, moviesWorker, id);
				break;
			case R.id.btn_mine_history:
				mineListAdp.setResourceIdOfRemoveIcon(R.drawable.icon_del_3);
				url = ComParams.HTTP_HISTORY;
				execServerCommand(0, 20, url, moviesWorker, id);
				break;
			}
		}
	}

	/**
	 * 显示相应不的ＵＩ
	 * 
	 * @param id
	 */
	public void showButton(final int id) {
		// Trace for the setup button: willDisplayId becomes setup_container and the flag is set,
		// so the loop shows setup_container and hides listViewContainer and mineWebView, while
		// bytes (layer -1) is skipped. For the bytes button willDisplayId stays -1, the flag stays
		// false, and only the selected state of the buttons changes.
		boolean willHiddenNowDisplayedLayer = false;
		int willDisplayId = -1;
		for (int buttonAndLayer[] : buttonIds) {
			if (buttonAndLayer[0] == id) {
				willDisplayId = buttonAndLayer[1];
				willHiddenNowDisplayedLayer = (willDisplayId > 0);
				break;
			}
		}

		for (int buttonAndLayer[] : buttonIds) {
			View button = rootView.findViewById(buttonAndLayer[0]);
			if (button == null) {
				continue;
			}
			boolean isSelected = buttonAndLayer[0] == id;
			button.setSelected(isSelected);
			if (willHiddenNowDisplayedLayer && buttonAndLayer[1] > 0) {
				View displayView = rootView.findViewById(buttonAndLayer[1]);
				if (displayView != null) {
					// The willDisplayId test matters when two buttons share a layer. With favorite
					// chosen, the history pair still names listViewContainer, so it is kept
					// visible instead of being hidden by the unselected history button.
					int display = (isSelected || (willDisplayId == buttonAndLayer[1])) ? View.VISIBLE
							: View.GONE;
					displayView.setVisibility(display);
				} else {
					Log.e(TAG, "未能 找到组件：" + buttonAndLayer[1]);
				}
			}

		}

	}

	/**
	 * 打开一个URL地址
	 * 
	 * @param targetUrl
	 * @param runInSystemBrowser
	 */
	public void openUrl(String targetUrl, boolean runInSystemBrowser) {
		// Hands the address to whatever app handles a VIEW intent. The embedded web view is not
		// touched on this path.
		if (runInSystemBrowser) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(targetUrl);
			intent.setData(content_url);
			startActivity(intent);
		} else {
			// 拿到WEBView
			WebView modernWebView = (WebView) rootView
					.findViewById(R.id.mineWebView);
			if (modernWebView != null) {
				// 对WEBVIEW进行一些设置
				WebSettings webSettings = modernWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setUserAgentString(Util
						.getAgent(getActivity(), false));
				// 设置可以自动加载图片
				webSettings.setLoadsImagesAutomatically(true);
				webSettings.setUseWideViewPort(true); // 使用大屏幕来显示网页
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

				// Clears the cache, disk files included, before each load so the page is fetched
				// fresh.
				modernWebView.clearCache(true);

				// 设置der Web引擎
				modernWebView.setWebViewClient(webViewClient);
				modernWebView.setWebChromeClient(webChromeClient);

				modernWebView.setBackgroundColor(Color.rgb(0, 0, 0));
				// This background resource replaces the black color set on the line above.
				modernWebView.setBackgroundResource(R.drawable.bg_2x);

				modernWebView.loadUrl(targetUrl);
			} else {
				Log.e(TAG, "找不到WEBView组件！");
			}

		}
	}

	/**
	 * webView引擎
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		// Loads every followed link in this same WebView; returning true stops the system from
		// passing the URL to another app.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}
	};

	/**
	 * JS
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		// 显示JS弹出框
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Shows the page's alert in the app's own dialog and confirms at once, so the page's
			// script carries on without waiting for the user.
			MessageBox.alert(getActivity(), message);

			result.confirm();
			return true;
		}

	};

	/**
	 * 点击了按钮
	 * 
	 * @param id
	 */
	public void clickOnButton(final int id) {
		String url = null;
		switch (id) {
		case R.id.btn_mine_favorite:
		case R.id.btn_mine_history:
			showButton(id);
			listDataFor(id);
			break;
		case R.id.btn_mine_setup:
			showButton(id);
			break;
		case R.id.btn_mine_webview:
			// The activity page receives the stored phone and token as query parameters. openUrl
			// runs before showButton, so the page has started loading when its layer is made
			// visible.
			url = ComParams.HTTP_BASE
					+ "/page/unitv/activity.jsp?phone="
					+ User.getPhone(getActivity()) + "&token="
					+ User.getToken(getActivity());
			openUrl(url, false);
			showButton(id);
			break;

		case R.id.btn_mine_bytes:
			url = "http://wap.10010.com/t/operationservice/queryRunoff.htm?1=1&menuId=000200020001";
			openUrl(url, false);
			showButton(id);
			break;
		// Logout is limited through two stored times: the last logout time and a lock time.
		// initView hides the logout button for 24 hours after the lock time.
		case R.id.btn_logout:
			// 清楚登录信息
			final Date lastLogoutTime = StringUtils.string2date(Util
					.getLastLogoutTime(getActivity()));
			long now = System.currentTimeMillis();
			// The "l" suffix makes the product a long: 24 × 3600 × 1000 = 86,400,000 ms. Example:
			// a logout at 10:00 and another at 09:00 the next day are 23 hours apart, so
			// withinOneDay is true.
			boolean withinOneDay = (now - lastLogoutTime.getTime() < (24 * 3600 * 1000l));
			// Copied into a final local so the confirm listener below can read it.
			final boolean willHiddenNextTime = withinOneDay;
			String message = "您确认要注消吗？";
			message += "一天之内只能注销一次！";
			if (withinOneDay) {
				message += "注销按钮将消24小时！";
			}
			MessageBox.confirm(getActivity(), message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{
						// Clearing the token ends the session. The logout time is then saved on
						// every confirmed logout, and the lock time only when the previous logout
						// was under a day ago.
						User.saveToken(getActivity(), null);
						Date nowTime = new Date();
						// 记录注销时间
						Util.saveLastLogoutTime(getActivity(), StringUtils
								.date2string(nowTime));
						if (willHiddenNextTime) {
							Util.saveLastLogoutLockTime(getActivity(), StringUtils
									.date2string(nowTime));

						}
						// 返回默认首页
						try {
							((UnitvMainActivity) getActivity()).goToDefaultPage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			break;
		case R.id.btn_checkupdate:
			((BaseActivity) getActivity()).doCheckUpdate(true);
			break;
		}
	}

	private HttpWorker commandWorker = new HttpWorker() {
		@Override
		public void onSuccess(String result, final String requestUrl,
				final int id) {
			String msg = "";
			// Success is found by searching the raw reply text, not by parsing it. A reply that
			// writes the field with a space after the colon therefore counts as a failure.
			if (result.contains("\"success\":true")) {
				msg = "删除成功！";
			} else {
				msg = "删除失败！";
			}

			// The list is reloaded only when the user closes the alert; the id is the list type
			// passed in as the request code.
			MessageBox.alert(getActivity(), msg, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listDataFor(id);
				}
			});

		}

	};
	private HttpWorker moviesWorker = new HttpWorker() {
		@Override
		public void onSuccess(String result, String url, int id) {
			// The list container is shown before parsing, so it appears even when the reply holds
			// no data.
			BaseActivity.setVisibleOf(rootView, R.id.listViewContainer, View.VISIBLE);
			QueryResult queryResultBean = new Gson().fromJson(result, QueryResult.class);
			// A reply that parses to null, or that has no listData, leaves the old rows and total
			// text unchanged.
			if (queryResultBean != null && queryResultBean.getListData() != null) {

				movies.clear();
				// lastTotal records the row count of the newest page.
				lastTotal = queryResultBean.getListData().getObjs().size();
				movies.addAll(queryResultBean.getListData().getObjs());
				ULog.d("服务器返回数据个数： " + movies.size());
				mineListAdp.notifyDataSetChanged();
				BaseActivity.setTextOf(getView(), R.id.tv_mine_total, "共有数据"
						+ movies.size() + "条");

			}

		}

	};

	private int lastTotal = 0;

	/**
	 * 执行服务器命令
	 * 
	 * @param start
	 *            页号
	 * @param limit
	 *            每页数量
	 * @param visitUrl
	 *            访问的路径
	 * 
	 * @param worker
	 *            处理服务器消息的worker
	 * @param requestCode
	 *            回传给worker的请求标识
	 */
	private void execServerCommand(final int start, final int limit,
			final String visitUrl, final HttpWorker worker,
			final int requestCode) {
		// start is a page number and becomes a row offset: start 2 with limit 20 sends start=40.
		// The token and phone are read again on each call, so a logout affects the very next
		// request.
		StringBuilder urlBuilder = new StringBuilder(visitUrl);
		if (visitUrl.contains("?")) {
			urlBuilder.append("&");
		} else {
			urlBuilder.append("?");
		}
		urlBuilder.append("start=").append(start * limit).append("&");
		urlBuilder.append("limit=").append(limit).append("&");
		urlBuilder.append("token=").append(User.getToken(getActivity()))
				.append("&");
		urlBuilder.append("userTelephone=").append(User.getPhone(getActivity()));
		String url = urlBuilder.toString();
		// Only the base address is logged; the worker also receives this base address, not the
		// full URL with parameters.
		Log.d(TAG, "即将访问链接：" + visitUrl);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ULog.d("返回数据成功：" + responseInfo.result);
						// The progress dialog is dismissed on success before the worker runs; a
						// failure only dismisses it, and the worker is not called.
						progDialog.dismiss();
						worker.onSuccess(responseInfo.result, visitUrl,
								requestCode);
					}

					@Override
					public void onStart() {
						ULog.i("RequestCallBack.onStart");
						// The dialog is created on the first request and reused for the later
						// ones.
						if (progDialog == null) {
							progDialog = ProgressDialog.show(getActivity());
						}

						progDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ULog.i("RequestCallBack.onFailure");
						progDialog.dismiss();
					}
				});

	}

	/**
	 * 创建此页面的视图
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_unitv_mine, container,
				false);
		// 设置rootView，依此获取其它组件
		rootView = view;
		initView(rootView);
		return view;
	}

	/**
	 * 初化组件
	 * 
	 * @param view
	 */
	public void initView(View view) {

		// The setup panel starts hidden, until the setup button is chosen.
		BaseActivity.setVisibleOf(view, R.id.setup_container, View.GONE);
		// The host activity must be UnitvMainActivity, which also serves as the touch listener for
		// the whole page.
		view.setOnTouchListener(((UnitvMainActivity) getActivity()));

		favoriteBtn = (Button) view.findViewById(R.id.btn_mine_favorite);
		favoriteBtn.setOnClickListener(onClickListener);
		historyBtn = (Button) view.findViewById(R.id.btn_mine_history);
		historyBtn.setOnClickListener(onClickListener);
		setupBtn = (Button) view.findViewById(R.id.btn_mine_setup);
		setupBtn.setOnClickListener(onClickListener);

		Button logoutBtn = (Button) view.findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(onClickListener);
		// 检查更新按钮
		Button checkupdateBtn = (Button) view.findViewById(R.id.btn_checkupdate);
		checkupdateBtn.setOnClickListener(onClickListener);

		Drawable stateForOpened;
		Drawable stateForClosed;
		final Activity activity = getActivity();
		stateForOpened = activity.getResources().getDrawable(
				R.drawable.switch_on);
		stateForClosed = activity.getResources().getDrawable(
				R.drawable.switch_off);

		ImageView swichiWarning4G = (ImageView) view
				.findViewById(R.id.switchWARNINGwhenUnwifi);
		if (swichiWarning4G != null) {
			swichiWarning4G.setOnClickListener(onSwitchClicked);
			// Opposite defaults: with no stored value, the data warning switch starts on (only
			// "false" turns it off), while the DLNA switch starts off (only "true" turns it on).
			boolean turnOn = !"false".equals(User.getWarning4G(activity));
			swichiWarning4G.setTag(turnOn + "");
			swichiWarning4G.setImageDrawable(turnOn ? stateForOpened
					: stateForClosed);
		}

		ImageView swichiQuitDLNAwhenClientQuit = (ImageView) view
				.findViewById(R.id.switchQuitDLNAWehnExit);
		if (swichiQuitDLNAwhenClientQuit != null) {
			swichiQuitDLNAwhenClientQuit.setOnClickListener(onSwitchClicked);
			boolean turnOn = "true".equals(User
					.getQuitDlnaWhenClientQuit(activity));
			swichiQuitDLNAwhenClientQuit.setTag(turnOn + "");
			swichiQuitDLNAwhenClientQuit.setImageDrawable(turnOn ? stateForOpened
					: stateForClosed);
		}

		// 仅在 MODE 为 2 时显示网页和流量按钮
		if (ComParams.MODE != 2) {
			BaseActivity.setVisibleOf(view, R.id.btn_mine_webview, View.GONE);
			BaseActivity.setVisibleOf(view, R.id.btn_mine_bytes, View.GONE);
		}

		// The adapter wraps the shared movies list and gets onRemoveClicked as its remove-icon
		// handler.
		mineListAdp = new MineListAdp(getActivity(),
				R.layout.list_view_item_history, movies, onRemoveClicked);
		listViewOfMovies = (ListView) view.findViewById(R.id.lv_mine_movies);
		listViewOfMovies.setDivider(null);
		listViewOfMovies.setAdapter(mineListAdp);
		listViewOfMovies.setOnItemClickListener(clickOnMovies);

		BaseActivity.setTextOf(view, R.id.currentTel, User.getPhone(activity));
		BaseActivity.setTextOf(view, R.id.currentVer, Util.getAPKVersion(activity));

		BaseActivity.setClickHandler(view, R.id.btn_mine_webview, onClickListener);
		BaseActivity.setClickHandler(view, R.id.btn_mine_bytes, onClickListener);
		// The page opens on the web view layer with the activity page loading. This happens even
		// when MODE hides that button, because clickOnButton is called directly.
		clickOnButton(R.id.btn_mine_webview);
		// 检查注销按钮是否仍在锁定期内
		Date lastLogoutTime = StringUtils.string2date(Util
				.getLastLogoutLockTime(getActivity()));
		long now = System.currentTimeMillis();
		// The same 86,400,000 ms window as in clickOnButton, measured here from the lock time.
		// Example: a lock saved at 09:00 hides the button until 09:00 the next day.
		boolean logoutLocked = (now - lastLogoutTime.getTime() < (24 * 3600 * 1000l));
		if (logoutLocked) {
			BaseActivity.setVisibleOf(view, R.id.btn_logout, View.GONE);
		} else {
			BaseActivity.setVisibleOf(view, R.id.btn_logout, View.VISIBLE);
		}

	}

	/**
	 * 页面按钮的点击事件
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes each button to clickOnButton by its view id; ids with no case there do
			// nothing.
			int id = v.getId();
			clickOnButton(id);

		}
	};




}
