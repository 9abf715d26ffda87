/*
 * Builds the home screen from the HomeBean held by the hosting UnitvMainActivity. It sizes header
 * views against the screen width, fills the marquee and slider, and adds sections for app
 * downloads, a special topic, live items, fixed VIP channels and per-channel movie rows. Sections
 * from separate layouts are inserted into llHome before its last child, in build order. Taps open
 * WebViewActivity with request code 1008, MovieListActivity, ToDetailAsyncTask or the host's
 * toPlayAuth when logged in, or UnitvLoginActivity with extras to resume. onActivityResult turns
 * the web view's answer into channel, detail or download handling.
 */
package com.belbera.mobile.unitv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.bean.HomeChannelItem;
import com.belbera.mobile.bean.HomeLivesItem;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.SpecialTopic;
import com.belbera.mobile.bean.UpdateBean;
import com.belbera.mobile.dialog.UpdateDialog;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvLoginActivity;
import com.belbera.mobile.unitv.activity.MovieListActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.activity.WebViewActivity;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ImageGallery;
import com.belbera.mobile.view.MyImageView;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.Util;

import java.util.List;

public class HomeFragment extends BaseFragment {

	public static final String TAG = "HomeFragment";
	private ImageGallery imageGallery;// 轮播
	private LinearLayout llHome;// 首页整体
	private TextView tvMarquee;// 跑马灯

	/**
	 * The progress dialog is shown and dismissed inside this same synchronous call, so it is gone
	 * before the view is returned. The saved state is only logged; nothing is restored from it, so
	 * the screen is always rebuilt from the host's bean.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home, container, false);
		progDialog = ProgressDialog.show(getActivity());
		progDialog.setCancelable(false);

		initView(inflater, view);
		progDialog.dismiss();
		if (savedInstanceState != null) {
			ULog.d(savedInstanceState.toString());
		} else {
			ULog.d("NULL");
		}

		return view;
	}

	/**
	 * Opens the url in the in-app web view rather than an external browser.
	 */
	public void startWebView(String url) {
		startWebView(url, false);
	}

	/**
	 * With defaultBrowser true, an implicit ACTION_VIEW intent lets any capable app open the url
	 * and no result comes back. Otherwise WebViewActivity is started for result with request code
	 * 1008, which onActivityResult answers.
	 */
	public void startWebView(String url, boolean defaultBrowser) {
		Log.d(TAG, "准备访问连接：" + url);
		if (defaultBrowser) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("INTENT_URL", url);
			startActivityForResult(intent, 1008);
		}
		Log.d(TAG, "启动访问完毕：" + url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult , requestCode=" + requestCode + ",resultCode=" + resultCode);
		switch (requestCode) {
		case 1008:
			if (data != null) {
				int returnValue = data.getIntExtra("TODO", resultCode);
				String url = data.getStringExtra("INTENT_URL");
				// Results carrying no INTENT_URL are dropped, whatever their code.
				if (url != null) {
					switch (returnValue) {
					// The VOD, live list and home cases only log; they start no navigation.
					case ComParams.RESULT_CODE_WEB_VIEW_VOD:
						Log.d(TAG, "准备进入VOD：" + url);
						break;
					case ComParams.RESULT_CODE_WEB_VIEW_LIVE_LIST:
						Log.d(TAG, "准备进入直播列表页：" + url);
						break;
					case ComParams.RESULT_CODE_WEB_VIEW_HOME:
						Log.d(TAG, "准备进入首页：" + url);
						break;
					case ComParams.RESULT_CODE_WEB_VIEW_CHANNEL_LIST:
						Log.d(TAG, "准备进入频道列表页：" + url);
						// The one "channel" parameter serves as both channelId and numeric id.
						// goToChannel parses it, so "15884642" yields id 15884642 and a
						// non-numeric value yields -1.
						String channelId = StringUtils.getParameter(url, "channel");
						if (channelId != null) {
							goToChannel(channelId, channelId, "频道列表");
						} else {
							Log.e(TAG, "频道ID获取错误！无法继续:" + url);
						}
						break;
					case ComParams.RESULT_CODE_WEB_VIEW_DETAIL:
						// A missing or unparsable contentId defaults to -1, and only positive ids
						// go on to the detail or login step.
						long contentId = StringUtils.getLongParameter(url, "contentId", -1L);
						if (contentId > 0) {
							// Prefixing with "" forces a String for the detail task and login
							// extras.
							String connentChannelId = ("" + StringUtils.getParameter(url, "channelId"));

							// A logged-in user opens the detail at once. Otherwise the login
							// screen gets the channel and content ids so it can resume the same
							// detail afterwards.
							if (User.isLogined(getActivity())) {
								new ToDetailAsyncTask(getActivity(), connentChannelId, contentId).execute();
							} else {
								toLogin(connentChannelId, contentId);
							}
						}
						break;
					case ComParams.RESULT_CODE_WEB_VIEW_DOWNLOAD:
						Log.d(TAG, "准备下载" + url);
						// The target is picked by substring of the url. Any url matching neither
						// name maps to the yanzhaoshijie id, which downloadApp answers with a
						// version toast and no download.
						if (url.contains("woxuan")) {
							downloadApp(R.id.fragment_home_iv_woxuan);
						} else if (url.contains("woxin")) {
							downloadApp(R.id.fragment_home_iv_woxin);
						} else {
							downloadApp(R.id.fragment_home_iv_yanzhaoshijie);
						}
						break;
					default:
						Log.e(TAG, "不知道该干什么：" + returnValue);
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * The Channel is passed as an intent extra. It is started from the host activity, not the
	 * fragment, so the result goes to the activity's onActivityResult with request code
	 * RESULT_CODE_WEB_VIEW_CHANNEL_LIST.
	 */
	public void goToChannel(String channelId, String id, String name) {
		Channel channel = new Channel();
		channel.setChannelId(channelId);
		channel.setId(StringUtils.string2long(id, -1L));
		channel.setName(name);
		Intent intent = new Intent(getActivity(), MovieListActivity.class);
		intent.putExtra("channel", channel);
		// 底部标签栏的返回交给主界面切换标签
		getActivity().startActivityForResult(intent, ComParams.RESULT_CODE_WEB_VIEW_CHANNEL_LIST);
	}

	/**
	 * A missing view is skipped. An exception, such as the id naming a view that is not a
	 * TextView, is logged and swallowed so layout building continues. The size is in scaled
	 * pixels, as TextView.setTextSize(float) uses.
	 */
	public void setTextSize(View view, int id, float size) {
		try {
			TextView textView = (TextView) view.findViewById(id);
			if (textView != null)
				textView.setTextSize(size);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "无法设置字体大小：" + e.getMessage());
		}
	}

	private void initView(final LayoutInflater inflater, View view) {
		// Sizes are scaled from a 640-wide design with integer division. On a 720 px screen the
		// font size is 720*12/640 = 13, losing the .5.
		int screenWidth = Util.getWindowWidth(getActivity());
		int fontSize = screenWidth * 12 / 640; // 获取首页字体大小
		int moreFontSize = screenWidth * 12 / 640; // 专区字体大小
		int itemFontSize = screenWidth * 12 / 640; // 栏目字体大小

		llHome = (LinearLayout) view.findViewById(R.id.ll_fragment_home);

		// rparam is a 4:1 title strip scaled from a 540-wide design, 264x66 on a 720 px screen.
		// The one instance is reused by every section title image.
		int rparam_w = screenWidth * 50 / 540;
		final RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(rparam_w * 4, rparam_w);

		ImageView tvMarqueeTitle = (ImageView) view.findViewById(R.id.iv_fragment_home_tv_marquee_title);

		if (tvMarqueeTitle != null) {
			// Square marquee icon: 720*31/640 = 34 px per side on a 720 px screen.
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(screenWidth * 31 / 640,
					screenWidth * 31 / 640);
			tvMarqueeTitle.setLayoutParams(lparam);
		}

		tvMarquee = (TextView) view.findViewById(R.id.home_tv_marquee);
		imageGallery = (ImageGallery) view.findViewById(R.id.home_ig_slider);
		if (imageGallery != null) {
			// Slider height is 270/640 of the width, 303 px on a 720 px screen.
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(screenWidth, screenWidth * 270 / 640);
			imageGallery.setLayoutParams(lparam);
		}

		ImageView logo = (ImageView) view.findViewById(R.id.iv_fragment_home_logo);
		if (logo != null) {
			// Logo height is 92/640 of the width, 103 px on a 720 px screen.
			logo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 92 / 640));
		}

		// initView and the click handlers cast the host to UnitvMainActivity.
		HomeBean bean = ((UnitvMainActivity) getActivity()).getHomeBean();
		// With no bean, only the header sizing above is applied: no section is built and the
		// ComParams flags keep their previous values.
		if (bean != null) {
			// These are static fields, so the values outlive this fragment instance.
			ComParams.displayDownloadAPK = bean.getDisplayDownloadApp();
			ComParams.displayMyOrders = bean.getDisplayMyOrder();
			ComParams.displayVIP = bean.getDisplayVIP();
			ComParams.displayZT = bean.getDisplayZT();
			Log.d(TAG, "显示下载：" + bean.getDisplayDownloadApp() + ",显示我的订购：" + bean.getDisplayMyOrder() + ",显示VIP:"
					+ bean.getDisplayVIP() + ",显示专题：" + bean.getDisplayZT());

			if (tvMarquee != null)
				tvMarquee.setTextSize(fontSize);
			tvMarquee.setText(TextUtils.isEmpty(bean.getMarquee()) ? "" : bean.getMarquee());

			// The slider is filled only when the list has entries; an empty or null list leaves it
			// untouched.
			if (bean.getSlider() != null && bean.getSlider().size() > 0) {
				imageGallery.setList(1, bean.getSlider());
			}

			/**
			 * 构造下载部分
			 */
			LinearLayout downloadLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_home_app_item_contain);
			Log.d(TAG, "获取到的HomeBean.displayDownloadApp=" + bean.getDisplayDownloadApp());
			if (downloadLayout != null) {
				int style;
				// The download flag drives the title strip and the icon container together, so
				// both show or both hide.
				if (bean.getDisplayDownloadApp())
					style = View.VISIBLE;
				else
					style = View.GONE;
				if (style == View.VISIBLE)
					Log.d(TAG, "显示下载app组件");
				else
					Log.d(TAG, "隐藏下载app组件");
				RelativeLayout downloadTitle = (RelativeLayout) view.findViewById(R.id.fragment_home_rl_app_item);
				if (downloadTitle != null)
					downloadTitle.setVisibility(style);
				downloadLayout.setVisibility(style);

				// On a 720 px screen this gives 2 px margins, 128 px square icons and a 13 sp
				// title, with one LayoutParams shared by all three icons.
				int margins = screenWidth * 2 / 640;
				int w = screenWidth * 114 / 640;
				int titleFontSize = screenWidth * 12 / 640;

				RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(w, w);
				lparam.setMargins(margins, margins, margins, margins);

				Log.d(TAG, "准备初始化下载界面....");
				/**
				 * 设置频道名图片大小
				 */
				view.findViewById(R.id.fragment_home_iv_app_item_channelName).setLayoutParams(rparam);

				Log.d(TAG, "准备初始化下载图标点击事件：" + getResources().getString(R.string.app_name) + "...");
				// Each icon's tap opens a download page in the web view. A
				// RESULT_CODE_WEB_VIEW_DOWNLOAD answer from that page then routes back to
				// downloadApp.
				setDownloadAppClickEvent(view, R.id.fragment_home_iv_yanzhaoshijie, lparam);
				setDownloadAppTitleFontSize(view, R.id.textViewTitileOfYanzhaoshijie, titleFontSize);
				Log.d(TAG, "准备初始化下载图标点击事件：沃信...");
				setDownloadAppClickEvent(view, R.id.fragment_home_iv_woxin, lparam);
				setDownloadAppTitleFontSize(view, R.id.textViewTitileOfWoXin, titleFontSize);
				Log.d(TAG, "准备初始化下载图标点击事件：沃炫...");
				setDownloadAppClickEvent(view, R.id.fragment_home_iv_woxuan, lparam);
				setDownloadAppTitleFontSize(view, R.id.textViewTitileOfWoXuan, titleFontSize);
			} else {
				Log.e(TAG, "无法找到下载组件");
			}

			/**
			 * 构造专题部分
			 */
			SpecialTopic specialTopic = bean.getSpecialTopic();
			LinearLayout specialLayout = (LinearLayout) view.findViewById(R.id.ll_framenent_home_zhuanti);
			if (specialLayout != null) {
				/**
				 * 设置频道名图片大小
				 */
				view.findViewById(R.id.iv_fragment_home_zhuanti_title).setLayoutParams(rparam);
				setTextSize(view, R.id.tv_fragment_home_zhuanqu_more, moreFontSize);

				// The section shows only when the poster and link are both non-blank and
				// bean.getDisplayZT() is true. Its click handlers are attached only in that case.
				boolean shouldDisplaySpecialTopic = false;
				if (specialTopic != null) {
					String poster = specialTopic.getPoster();
					if (poster == null || "".equals(poster.trim()))
						shouldDisplaySpecialTopic = false;
					else {
						final String link = specialTopic.getLink();
						if (link == null || "".equals(link.trim()))
							shouldDisplaySpecialTopic = false;
						else {
							// 如果上述条件都满足了，那么显示专题
							shouldDisplaySpecialTopic = true;
							MyImageView viewer = (MyImageView) view.findViewById(R.id.iv_fragment_home_zhuanti_poster);
							if (viewer != null) {
								// The poster spans the width at 7/20 of it, 252 px tall on a 720
								// px screen.
								LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(screenWidth,
										screenWidth * 7 / 20);
								lparam.setMargins(0, 0, 0, 0);
								viewer.setLayoutParams(lparam);
								viewer.setImage(poster);
								viewer.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										startWebView(link);
									}
								});
							}

							TextView moreTextView = (TextView) view.findViewById(R.id.tv_fragment_home_zhuanqu_more);
							if (moreTextView != null) {
								moreTextView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The "more" link opens the fixed
										// ComParams.HTTP_SPECIAL_TOPIC page, not this topic's own
										// link.
										startWebView(ComParams.HTTP_SPECIAL_TOPIC);
									}
								});
							}
						}
					}
				}
				if (shouldDisplaySpecialTopic && bean.getDisplayZT()) {
					specialLayout.setVisibility(View.VISIBLE);
				} else {
					specialLayout.setVisibility(View.GONE);
				}
			}

			/**
			 * 构建直播部分
			 */
			if (bean.getLives() != null && bean.getLives().size() > 0) {
				setTextSize(view, R.id.tv_fragment_home_live_more, moreFontSize);

				// Each tile is width/5 - 10 with 5 px margins on both sides, so five tiles fill a
				// row. On 720 px that is 134 + 10 = 144, and 5 x 144 = 720.
				int w = screenWidth / 5 - 10;
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(w, w);
				lparam.setMargins(5, 5, 5, 5);
				Integer[] liveContainIds = { R.id.ll_fragment_home_live_line1, R.id.ll_fragment_home_live_line2,
						R.id.ll_fragment_home_live_line3, R.id.ll_fragment_home_live_line4 };
				int length = bean.getLives().size();
				// Four rows of five hold at most 20 lives, and idx carries on across rows. For
				// example, 7 lives fill row one with 5 and row two with 2, leave rows three and
				// four empty, and any beyond 20 are never shown.
				for (int i = 0, idx = 0, l = liveContainIds.length; i < l; i++) {
					LinearLayout llLievLayout = (LinearLayout) view.findViewById(liveContainIds[i]);
					for (int m = 0; m < 5 && idx < length; m++, idx++) {
						final HomeLivesItem live = bean.getLives().get(idx);
						MyImageView imageView = new MyImageView(getActivity());
						// One LayoutParams instance is shared by every live tile.
						imageView.setLayoutParams(lparam);
						imageView.setImage(live.PHONE_MEDIA_POSTER_SMALL);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The final argument 1 here matches the movieType 1 that the live
								// login path sends.
								if (User.isLogined(getActivity())) {// 跳到播放类部分
									((UnitvMainActivity) getActivity()).toPlayAuth("", live.id, "Media_Url_Source", 1);
								} else {// 跳到登录界面
									toLogin(live.id);
								}
							}
						});
						llLievLayout.addView(imageView);
					}
				}

				view.findViewById(R.id.iv_fragment_home_live_title).setLayoutParams(rparam);
				// Switches the host's bottom tab to the one tagged "2" instead of starting a new
				// activity.
				view.findViewById(R.id.tv_fragment_home_live_more).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ULog.d("" + v.getId());
						((UnitvMainActivity) getActivity()).getFgtHost().setCurrentTabByTag("2");
					}
				});
			}
			/**
			 * VIP 频道部分
			 */

			if (bean.getDisplayVIP()) {
				Log.d(TAG, "将显示VIP频道");
				// Inflated with no parent, so the sizes set in code are what the views use. The
				// block is built only when the VIP flag is set.
				View viewVIP = inflater.inflate(R.layout.fragment_home_vip_item, null);
				// Three tiles per row with 5 px margins and a 179:90 aspect: on 720 px, w = 230
				// and h = 230*90/179 = 115.
				int w = screenWidth / 3 - 10;
				int h = w * 90 / 179;
				LinearLayout.LayoutParams viplparams = new LinearLayout.LayoutParams(w, h);
				viplparams.setMargins(5, 5, 5, 5);

				ImageView iv_hs = (ImageView) viewVIP.findViewById(R.id.fragment_home_iv_huashu);
				ImageView iv_yp = (ImageView) viewVIP.findViewById(R.id.fragment_home_iv_youpengyingyue);
				ImageView iv_bst = (ImageView) viewVIP.findViewById(R.id.fragment_home_iv_baishitong);

				iv_hs.setLayoutParams(viplparams);
				iv_yp.setLayoutParams(viplparams);
				iv_bst.setLayoutParams(viplparams);

				iv_hs.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The fixed string serves as both channelId and numeric id, giving id
						// 15884642 after parsing.
						goToChannel("15884642", "15884642", "华数专区");
					}
				});

				iv_yp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToChannel("15884644", "15884644", "优朋专区");
					}
				});

				iv_bst.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToChannel("15884646", "15884646", "百事通专区");
					}
				});

				/**
				 * 设置频道名图片大小
				 */
				viewVIP.findViewById(R.id.fragment_home_iv_vip_item_channelName).setLayoutParams(rparam);
				// Switches the host to the tab tagged "4".
				viewVIP.findViewById(R.id.fragment_home_tv_vip_item_more).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ULog.d("" + v.getId());
						// 点播标签
						((UnitvMainActivity) getActivity()).getFgtHost().setCurrentTabByTag("4");
					}
				});

				// Inserting at childCount - 1 keeps llHome's last child last while each new
				// section lands after those added before it.
				llHome.addView(viewVIP, llHome.getChildCount() - 1);
			}else{
				Log.d(TAG, "将隐藏VIP频道");
			}

			/**
			 * 添加首页其他频道
			 */
			if (bean.getChannelContents() != null && bean.getChannelContents().size() > 0) {
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (final HomeChannelItem item : bean.getChannelContents()) {
					List<Movie> movies = item.getMovies();
					// A channel with no movies gets no row at all, not even a title.
					if (movies != null && movies.size() > 0) {
						View viewItem = inflater.inflate(R.layout.fragment_home_item, null);
						viewItem.findViewById(R.id.rl_fragment_home_item).setLayoutParams(lparam);
						MyImageView imageView = (MyImageView) viewItem
								.findViewById(R.id.iv_fragment_home_item_channelName);
						imageView.setLayoutParams(rparam);
						imageView.setImage(item.getChannel().getPoster());

						setTextSize(viewItem, R.id.iv_fragment_home_item_more, moreFontSize);
						viewItem.findViewById(R.id.iv_fragment_home_item_more).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (item != null) {
									Channel channel = item.getChannel();
									if (channel != null) {
										// The numeric id is turned back into a String because
										// goToChannel parses it again.
										goToChannel(channel.getChannelId(), "" + channel.getId(), channel.getName());
									}
								}
							}
						});
						LinearLayout llHomeItemContain = (LinearLayout) viewItem
								.findViewById(R.id.ll_fragment_home_item_contain);
						initViewHomeItem(inflater, llHomeItemContain, item, itemFontSize);

						// Each row is added before the last child, so rows keep the bean's order.
						llHome.addView(viewItem, llHome.getChildCount() - 1);
					}
				}
			}
		}
	}

	/**
	 * Works like setTextSize, but it logs only the message, without the stack trace.
	 */
	private void setDownloadAppTitleFontSize(View view, int id, int fontSize) {
		try {
			TextView titleText = (TextView) view.findViewById(id);
			if (titleText != null)
				titleText.setTextSize(fontSize);
		} catch (Exception e) {
			Log.e(TAG, "无法设置字体大小：" + e.getMessage());
		}
	}

	/**
	 * 初始化首页下载图标的点击事件
	 */
	public void setDownloadAppClickEvent(View view, int id, RelativeLayout.LayoutParams lparam) {
		// A logged-out tap shows only a toast. Otherwise the page is chosen by the tapped view's
		// id, and an id outside the three known ones falls back to the player page.
		ImageView iv = (ImageView) view.findViewById(id);
		if (iv != null) {
			iv.setLayoutParams(lparam);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!User.isLogined(getActivity())) {
						Toast.makeText(getActivity(), "您尚未登录，请先登录然后再进行下载，谢谢！", Toast.LENGTH_LONG).show();
					} else {
						String url;
						int id = v.getId();
						switch (id) {
						case R.id.fragment_home_iv_yanzhaoshijie:
							url = ComParams.HTTP_DOWNOLAD_PLAYER_PAGE;
							break;
						case R.id.fragment_home_iv_woxuan:
							url = ComParams.HTTP_DOWNOLAD_WOXUAN_PAGE;
							break;
						case R.id.fragment_home_iv_woxin:
							url = ComParams.HTTP_DOWNOLAD_WOXIN_PAGE;
							break;
						default:
							url = ComParams.HTTP_DOWNOLAD_PLAYER_PAGE;
							break;
						}

						HomeFragment.this.startWebView(url, false);
					}
				}
			});
		} else {
			Log.e(TAG, "无法初始化组件的点击事件！组件ID=" + id);
		}
	}

	public void downloadApp(int id) {
		// This id shows the installed version and returns before any download is set up.
		if (id == R.id.fragment_home_iv_yanzhaoshijie) {
			Toast.makeText(getActivity(), "已经是最新版本：" + Util.getAPKVersion(getActivity()), Toast.LENGTH_SHORT).show();
			Log.w(TAG, "下载本身，有些危险，暂时拒绝！");
			return;
		}

		String url = null;
		UpdateBean updateBean = new UpdateBean();
		updateBean.setCurrentVersion(null);
		String title = null;
		if (id == R.id.fragment_home_iv_yanzhaoshijie) {
			url = ComParams.HTTP_DOWNOLAD_PLAYER;
			title = getResources().getString(R.string.app_name);
		} else if (id == R.id.fragment_home_iv_woxuan) {
			url = ComParams.HTTP_DOWNOLAD_WOXUAN;
			title = "沃炫";
		} else if (id == R.id.fragment_home_iv_woxin) {
			url = ComParams.HTTP_DOWNOLAD_WOXIN;
			title = "沃信";
		}

		// Only the three known icon ids set a url; any other id ends here.
		if (url == null) {
			Log.e(TAG, "点击来自未知组件！放弃本次任务执行！");
			return;
		}
		// Phone and token are appended starting with "&", so the configured download URLs are
		// expected to already carry a query string.
		url = url + "&phone=" + User.getPhone(getActivity()) + "&token=" + User.getToken(getActivity());
		updateBean.setDownloadUrl(url);
		updateBean.setTitle(title);
		UpdateDialog dialog = UpdateDialog.show(getActivity(), updateBean, null);
		dialog.show();
	}

	/**
	 * 添加单个栏目的数据
	 * 
	 * @param linearLayout
	 * @param item
	 */
	private void initViewHomeItem(LayoutInflater inflater, LinearLayout linearLayout, final HomeChannelItem item,
			int itemTextFontSize) {
		if (item.getMovies() != null && item.getMovies().size() > 0) {
			// Three posters per screen width with 5 px margins and a 330:456 aspect. On 720 px, w
			// = 230 and the image is 230*456/330 = 317 tall.
			int w = Util.getWindowWidth(getActivity()) / 3 - 10;
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParam.setMargins(5, 5, 5, 5);
			LinearLayout.LayoutParams mivParam = new LinearLayout.LayoutParams(w, w * 456 / 330);
			for (final Movie movie : item.getMovies()) {
				View view = inflater.inflate(R.layout.fragment_home_item_image, null);
				view.setLayoutParams(lParam);
				MyImageView imageView = (MyImageView) view.findViewById(R.id.fragment_home_iv_item_myimage);
				imageView.setLayoutParams(mivParam);
				imageView.setImage(movie.getPC_MEDIA_POSTER_BIG());

				TextView nameView = (TextView) view.findViewById(R.id.fragment_home_tv_item_myimage);
				if (nameView != null) {
					nameView.setText(movie.getMEDIA_NAME());
					nameView.setTextSize(itemTextFontSize);
				}

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (User.isLogined(getActivity())) {// 跳到播放类部分
							// The movie id is boxed to Long for the detail task, and the login
							// fallback carries the same channel and id so it can resume.
							new ToDetailAsyncTask(getActivity(), item.getChannel().getChannelId(),
									Long.valueOf(movie.getId())).execute();
						} else {// 跳到登录界面
							toLogin(item.getChannel().getChannelId(), Long.valueOf(movie.getId()));
						}
					}
				});

				linearLayout.addView(view);
			}
		}
	}

	/**
	 * Only delegates to the superclass; this fragment stores nothing of its own.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 跳往登录类界面
	 * 
	 * @param channelId
	 * @param contentId
	 */
	private void toLogin(String channelId, Long contentId) {
		// Started with startActivity, not for result, so this fragment gets no callback when login
		// finishes.
		Intent intent = new Intent(getActivity(), UnitvLoginActivity.class);
		// These extra keys, including the "connentId" spelling, must match what UnitvLoginActivity
		// reads to resume the detail open after login.
		intent.putExtra("TODO", "ToDetailAsyncTask");
		intent.putExtra("channelId", channelId);
		intent.putExtra("connentId", contentId);
		startActivity(intent);
	}

	/**
	 * The live login marks the action "TOPLAYR" and passes movieType 1, the same value used when a
	 * logged-in user plays a live item directly.
	 */
	private void toLogin(String liveId) {
		Intent intent = new Intent(getActivity(), UnitvLoginActivity.class);
		intent.putExtra("TODO", "TOPLAYR");
		intent.putExtra("liveId", liveId);
		intent.putExtra("movieType", 1);
		startActivity(intent);
	}

}
