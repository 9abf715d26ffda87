/*
 * Shows the detail screen for one piece of video content passed in as a parcelable DetailBean:
 * poster, name, actors, intro, an episode grid, related titles, favorite and share actions, and a
 * paged comment board. onCreate reads the bean and calls initView, which wires the listeners and
 * hands the bean to initViewData for rendering. Playback requests go through goToPlay, which
 * remembers the last bandwidth and episode in fields so that later poster or episode clicks reuse
 * them. Network calls are GET requests whose JSON replies are mapped with Gson. The shared
 * waitingDialog is shown while favorite or detail requests run.
 */
package com.belbera.mobile.unitv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.DelAddResult;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.DetailContent;
import com.belbera.mobile.bean.DetailContentClip;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.QueryResult;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.dialog.ShareDialog;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.Event;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;
import com.belbera.util.HttpException;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitvDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Number of comments requested per board page, used both for the request and for the next-page
	 * calculation in listBBS.
	 */
	private static final int pageSize = 20;
	private MyImageView ivMovieIcon;
	private TextView tvMovieName;
	private Button btnPlay_liuchang;
	private Button btnPlay_qingxi;
	private Button btnPlay_gaoqing;
	private Button btnPlay_chaoqing;
	private LinearLayout llJuJiContain;
	private LinearLayout llLikeContain_0;
	private LinearLayout llLikeContain_1;
	private ImageView tvBack;
	private Button btnAddFavorite;

	// 剧集数量
	private int clipCount = 0;
	// 当前播放的剧集号,单集的时候就是1
	private int currentClipNo = 0;
	// 当前播放的码流
	private String currentBandwidth = null;
	
	/**
	 * When true, leaving this screen also starts LoadingAcitivity, so the app does not simply
	 * close; read from the launching intent.
	 */
	private boolean returnToLoadingActivity = false;
	
	/**
	 * The comment-board panel; whether it is visible decides whether the back key closes the board
	 * or leaves the screen.
	 */
	private LinearLayout llMovieBBS;
	
	/**
	 * Opens the board but, unlike clickOnButton, does not call clickOn, so tab selection and the
	 * board panel's visibility are left unchanged.
	 */
	private OnClickListener clickOnBBS = new OnClickListener() {
		public void onClick(View v) {
			toBBS();
		}
	};
	
	private OnClickListener clickOnShare = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			toShare();
		}
	};
	
	/**
	 * The tag set in initJuJi holds the episode number; string2int falls back to 1 if it cannot be
	 * parsed. The grid is rebuilt first so the clicked episode is drawn highlighted, then playback
	 * uses whatever bandwidth was last chosen, which is null until one is.
	 */
	private OnClickListener clickOnClip = new OnClickListener(){
		public void onClick(View v) {
			Object clipNo=v.getTag();
			if(clipNo!=null){
				int cn=StringUtils.string2int(clipNo.toString(), 1);
				Log.d(TAG, "准备播放"+cn+"集");
				initJuJi(cn, clipCount);
				goToPlay(currentBandwidth,cn);
			}
		}
	};
	
	/**
	 * Pairs of tab button id and the panel it reveals, read two at a time by clickOn: related tab
	 * to related posters, episodes tab to episode grid, board tab to board panel.
	 */
	int[] buttons=new int[]{
			R.id.btnRelate,R.id.detail_ll_also_like_contain_0,
			R.id.btnJuJi,R.id.detail_ll_juji_contain_for_tv,
			R.id.detail_btn_bbs,R.id.scrollViewBBS
	};
	private OnClickListener clickOnJuJi =new OnClickListener(){
		public void onClick(View v) {
			Log.d(TAG, "准备展示剧集");
			clickOn(R.id.btnJuJi);
		}
	};
	
	/**
	 * For the board tab it loads page 1 of comments before clickOn selects the tab and shows the
	 * board panel.
	 */
	private OnClickListener clickOnButton = new OnClickListener(){
		public void onClick(View v) {
			if(v.getId()== R.id.detail_btn_bbs){
				toBBS();
			}
			clickOn(v.getId());
		};
	}; 
	
	private OnClickListener clickOnRelated = new OnClickListener(){
		public void onClick(View v) {
			Log.d(TAG, "准备展示相关");
			clickOn(R.id.btnRelate);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView dereferences bean directly, so the launching intent must carry a "detailBean"
		// extra or the screen fails here.
		setContentView(R.layout.activity_unitv_detail);
		// 获取传递的参数
		bean = getIntent().getParcelableExtra(
				"detailBean");
		
		returnToLoadingActivity=getIntent().getBooleanExtra("returnToLoadingActivity", false);
		initView();
	}

	private void initView() {
		// 返回键
		this.tvBack = (ImageView) findViewById(R.id.detail_link_back);
		if (tvBack != null)
			tvBack.setOnClickListener(this);
		// 其他
		this.ivMovieIcon = (MyImageView) findViewById(R.id.topicBg);
		ivMovieIcon.setOnClickListener(this);
		this.tvMovieName = (TextView) findViewById(R.id.detail_movie_name);
		ImageView play =(ImageView) findViewById(R.id.btnPlayNow);
		if (play != null)
			play.setOnClickListener(this);
		
		setClickHandler(R.id.rlPosterContainer, this);
		
		this.llJuJiContain = (LinearLayout) findViewById(R.id.detail_ll_juji_contain_for_tv);
		this.llLikeContain_0 = (LinearLayout) findViewById(R.id.detail_ll_also_like_contain_0);
		this.llMovieBBS = (LinearLayout) findViewById(R.id.scrollViewBBS);

		this.btnAddFavorite = (Button) findViewById(R.id.detail_btn_favorite);
		if(btnAddFavorite!=null){
			btnAddFavorite.setOnClickListener(this);
		}

		// Util.getDisplayBBS is compared with the exact string "true"; any other value, including
		// null, hides the board button.
		if("true".equals(Util.getDisplayBBS(this))){
			setVisibleOf(R.id.detail_btn_bbs, View.VISIBLE);
		}else{
			setVisibleOf(R.id.detail_btn_bbs, View.GONE);		
		}
		
		setClickHandler(R.id.detail_btn_share, clickOnShare);
		setClickHandler(R.id.buttonPostBBS, new OnClickListener() {
			@Override
			public void onClick(View v) {
				postBBS();
			}
		});
		
		setClickHandler(R.id.tvNextPage, clickOnPageTo);
		setClickHandler(R.id.tvPrevPage, clickOnPageTo);
		
		setClickHandler(R.id.detail_btn_bbs, clickOnButton);
		setClickHandler(R.id.detail_btn_let_me_say, new OnClickListener()  {
			@Override
			public void onClick(View v) {
				setVisibleOf(R.id.detail_btn_let_me_say, View.GONE);
				setVisibleOf(R.id.ll_for_bbs_input, View.VISIBLE);
			}
		});
		
		setClickHandler(R.id.buttonCancelPost, new OnClickListener(){
			@Override
			public void onClick(View v) {
				setVisibleOf(R.id.detail_btn_let_me_say, View.VISIBLE);
				setVisibleOf(R.id.ll_for_bbs_input, View.GONE);
			}
		});
		// The comment input and the board panel start hidden; the "let me say" button and the
		// board tab reveal them.
		setVisibleOf(R.id.ll_for_bbs_input, View.GONE);
		setVisibleOf(R.id.scrollViewBBS, View.GONE);
		
		setTextOf(R.id.tvUserPhone, User.getPhone(this));
		setVisibleOf(R.id.tvShouldBuy, View.GONE);
		
		// initViewData runs before the play-authorization check, so the content is shown even
		// while that request is pending.
		initViewData(bean);
		
		// Any reply whose "success" field is false shows the tvShouldBuy notice; a reply that is
		// not valid JSON only prints the exception and leaves the notice hidden.
		doPlayAuth(bean.getChannel().getChannelId(), bean.getContent().getId(), new Event(){
			@Override
			public void onFinished(Object param) {
				try {
					JSONObject rj=new JSONObject((String)param);
					if(rj.getBoolean("success")){
						setVisibleOf(R.id.tvShouldBuy, View.GONE);					
					}else{
						setVisibleOf(R.id.tvShouldBuy, View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds a share request for the current content and opens ShareDialog with the server's
	 * result, the poster bitmap as thumbnail, and the content name and intro.
	 */
	private void toShare(){
		try {
			final DetailContent content=bean.getContent();
			Bitmap bitmap_notify=null;
			// If the poster drawable is null or not a BitmapDrawable this line throws, and the
			// outer catch logs it, so no dialog appears.
			bitmap_notify = ((BitmapDrawable)ivMovieIcon.getDrawable()).getBitmap();
			if (bitmap_notify == null) {
				bitmap_notify = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				Log.e(TAG, "无法从海报中获取缩略图，只好使用图标做缩略图了：ic_launcher.png");
			}
			final Bitmap thumb=bitmap_notify;
			
			String queryUrl=ComParams.HTTP_GET_SHARE + "contentId=" + content.getId() +
					"&fromUser=" + User.getPhone(this) + 
					"&token=" + User.getToken(this);
			final Toast toast=Toast.makeText(this, "正在准备数据...", Toast.LENGTH_SHORT);
			toast.show();
			// The "preparing data" toast is cancelled on both success and failure; only a reply
			// with success true opens the dialog.
			new HttpUtils().send(HttpRequest.HttpMethod.GET, queryUrl, new RequestCallBack<String>(){
				public void onSuccess(ResponseInfo<String> responseInfo) {
					toast.cancel();
					QueryResult qr=new Gson().fromJson(responseInfo.result, QueryResult.class);
					if(qr.isSuccess()){
						ShareDialog sd=new ShareDialog(UnitvDetailActivity.this, thumb, qr.getResult(), content.getMEDIA_NAME(), content.getMEDIA_INTRO());
						sd.show();
					}else{
						Toast.makeText(UnitvDetailActivity.this, "无法获取分享数据，请稍后再操作！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					toast.cancel();
				}
			});			
		} catch (Exception e) {
			Log.e(TAG, "无法调用共享组件！");
			e.printStackTrace();
		}

	}
	
	/**
	 * Hides the content info block and fetches the first comment page; showing the board panel
	 * itself is left to clickOn.
	 */
	private void toBBS(){
		setVisibleOf(R.id.llContentInfo, View.GONE);
		listBBS(1, pageSize);
	}

	/**
	 * Reverses the board view: content info comes back and the board panel is hidden, without
	 * changing which tab is selected.
	 */
	private void hiddenBBS(){
		setVisibleOf(R.id.llContentInfo, View.VISIBLE);
		if(llMovieBBS!=null){
			llMovieBBS.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Renders a DetailBean into the views and replaces this.bean with it, so it serves both the
	 * first render and re-renders when a related title is clicked.
	 */
	private void initViewData(DetailBean bean) {
		// Text scale relative to a 1080-pixel screen height times 1.5; for a 720-pixel window the
		// rate is 1.0, giving a 30 px title and 25 px body text.
		float rate=Util.getWindowHeight(this)*1.5f/1080;
		if (bean != null) {
			this.bean=bean;
			// 初始化海报框高度
			RelativeLayout rlPosterContainer=(RelativeLayout) findViewById(R.id.rlPosterContainer);
			if(rlPosterContainer!=null){
				int height=rlPosterContainer.getMeasuredHeight();
				
				// Height falls back from the measured height to the laid-out height to 8/14 of the
				// window, since the view may not be laid out yet during onCreate. For a 1080-pixel
				// window: 1080*8/14 = 617, width 617*480/640 = 462, a 3:4 poster.
				if(height<=0){
					height=rlPosterContainer.getHeight();
					if(height<=0){
						height=Util.getWindowHeight(this)*8/14;
					}
				}
				if(height>0){
					int width=height*480/640;
					Log.d(TAG, "设置海报大小为："+width+"x"+height);
					LayoutParams lp=new LinearLayout.LayoutParams(width, height);
					lp.setMargins(2, 2, 2, 2);
					rlPosterContainer.setLayoutParams(lp);
				}else{
					Log.e(TAG, "未能找到海报容器的高度！");
				}
			}else{
				Log.e(TAG, "未能找到海报容器！");
			}
			// 显示海报
			if (ivMovieIcon != null) {
				ivMovieIcon.setImage(bean.getContent().getPC_MEDIA_POSTER_BIG(), null, true);
			} else {
				Log.e(TAG, "未能找到海报组件");
			}
			// 显示其他信息
			if (tvMovieName != null){
				tvMovieName.setText(bean.getContent().getMEDIA_NAME());
				tvMovieName.setTextSize(TypedValue.COMPLEX_UNIT_PX, rate*30);
			}
			setTextOf(R.id.detail_text_actors, "主演："+bean.getContent().getMEDIA_ACTORS());
			setTextSizeOf(R.id.detail_text_actors, rate*25);
			
			setTextOf(R.id.detail_movie_intro, bean.getContent().getMEDIA_INTRO());
			setTextSizeOf(R.id.detail_movie_intro, rate*25);
			
			// 播放按钮
			if(btnPlay_liuchang!=null && TextUtils.isEmpty(bean.getContent().getBandByName("流畅"))){
					btnPlay_liuchang.setEnabled(false);   //禁用播放按钮
			}
			if(btnPlay_qingxi!=null && TextUtils.isEmpty(bean.getContent().getBandByName("清晰"))){
				btnPlay_qingxi.setEnabled(false);   //禁用播放按钮
			}
			if(btnPlay_gaoqing!=null && TextUtils.isEmpty(bean.getContent().getBandByName("高清"))){
				btnPlay_gaoqing.setEnabled(false);   //禁用播放按钮
			}
			if(btnPlay_chaoqing!=null && TextUtils.isEmpty(bean.getContent().getBandByName("超清"))){
				btnPlay_chaoqing.setEnabled(false);   //禁用播放按钮
			}

			// 收藏按钮
			if (btnAddFavorite != null) {
				// The label reflects the stored flag; the favorite click handler reads the same
				// flag to choose between adding and removing.
				if (bean.isHasFavoriteIt()) {
					Log.d(TAG, "已经收藏，点击取消");
					// 已经收藏
					btnAddFavorite.setText("已收藏");
				} else {
					Log.d(TAG, "尚未收藏，点击收藏");
					btnAddFavorite.setText("收藏");
				}
			}
			
			// 输出剧集
			clipCount=bean.getContent().getCLIP_COUNT(); 
			Log.d(TAG, "剧集数量："+clipCount);
			// With more than one episode the episode tab is shown and selected with no episode
			// highlighted (-1); otherwise the grid is cleared and hidden and the related tab is
			// selected instead.
			if(clipCount>1 && llJuJiContain!=null){
				initJuJi(-1,clipCount);
				setVisibleOf(R.id.btnJuJi, View.VISIBLE);
				setClickHandler(R.id.btnJuJi, this.clickOnJuJi);
				setSelectedOf(null, R.id.btnJuJi, true);
				setSelectedOf(null, R.id.btnRelate, false);
			}else{
				if(llJuJiContain!=null){
					llJuJiContain.removeAllViews();
				}
				setSelectedOf(null, R.id.btnJuJi, false);
				setSelectedOf(null, R.id.btnRelate, true);
				setVisibleOf(R.id.btnJuJi, View.GONE);
				setVisibleOf(R.id.detail_ll_juji_contain_for_tv, View.GONE);
			}
			
			// 输出全部相关
			List<Movie> more = bean.getRelateContents();
			//创建控件
			if (llLikeContain_0 != null && more != null) {
				llLikeContain_0.removeAllViews();

				setClickHandler(R.id.btnRelate, this.clickOnRelated);
				// Related posters start visible only when the related tab is the default, that is
				// when there is at most one episode.
				if(clipCount<=1){
					llLikeContain_0.setVisibility(View.VISIBLE);
				}else{
					llLikeContain_0.setVisibility(View.GONE);
				}
				
				// Tiles are one eighth of the window width minus margins, with a 330:456 poster
				// ratio; on a 1920-pixel window w is 230 and the image height is 230*456/330 =
				// 317.
				int w = Util.getWindowWidth(this) / 8 - 10;
				android.widget.LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
				lParam.setMargins(5, 5, 5, 5);
				android.widget.LinearLayout.LayoutParams mivParam = new LinearLayout.LayoutParams(w, w*456/330);
				
				int l = more.size();
				for (int i = 0; i < l; i++) {
					Movie item = more.get(i);
					View view = LayoutInflater.from(this).inflate( R.layout.fragment_home_item_image, null);
					view.setLayoutParams(lParam);
					
					MyImageView miv = (MyImageView) view.findViewById(R.id.fragment_home_iv_item_myimage);
					miv.setLayoutParams(mivParam);
					
					// Image URL falls back from the item's poster to the large PC poster and then
					// to the small phone poster, each step taken only when the previous one is
					// null or empty.
					String imgUrl = item.getPoster();
					if (imgUrl == null || "".equals(imgUrl)) {
						imgUrl = item.getPC_MEDIA_POSTER_BIG();
					}
					if (imgUrl == null || "".equals(imgUrl)) {
						imgUrl = item.getPC_MEDIA_POSTER_BIG();
					}
					if (imgUrl == null || "".equals(imgUrl)) {
						imgUrl = item.getPHONE_MEDIA_POSTER_SMALL();
					}
					// The title is cut at the first ASCII colon, or at a full-width colon when the
					// ASCII one is missing or at index 0; "Name:Part" becomes "Name". A colon at
					// index 0 alone leaves the title whole.
					String title=item.getName();
					if(title!=null){
						int p=title.indexOf(":");
						if(p<=0){
							p=title.indexOf("：");
						}
						if(p>0){
							title=title.substring(0,p);
						}
					}
					miv.setImage(imgUrl,title,true);
					
					TextView name = (TextView) view.findViewById(R.id.fragment_home_tv_item_myimage);
					if (name != null) {
						name.setText(title);
						name.setVisibility(View.GONE);
					}
					// Each tile carries its own channel and content ids, so a click reloads this
					// screen with that item rather than opening a new activity.
					view.setOnClickListener(new MyOnClickListener(bean.getChannel().getChannelId(),item.getId()));
					view.setFocusable(true);
					view.setBackgroundResource(R.drawable.poster_border_focusable);
					llLikeContain_0.addView(view);
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	// 退出详情页，需要时重新启动加载页面
	public void tryToExit(){
		if(returnToLoadingActivity){
			Log.e(TAG, "启动主页面...");
			// NEW_TASK with EXCLUDE_FROM_RECENTS starts the loading screen in a task kept out of
			// the recent-apps list; finish() runs in both branches.
			Intent intent=new Intent(this,LoadingAcitivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
		}else{
			Log.e(TAG, "马上退出...");
		}
		finish();
	}
	
	/**
	 * Handles the poster, play, bandwidth, back and favorite views that were registered with this
	 * activity as listener.
	 */
	@Override
	public void onClick(View v) {
		int rId = v.getId();
		Log.e(TAG, "onClick被触发：rId=" + rId + "," + v.getClass().getSimpleName());
		
		String name=StringUtils.getStringBefore(bean.getContent().getMEDIA_NAME());
		switch (rId) {
		case R.id.detail_btn_play_qingxi:
			goToPlay("清晰",currentClipNo);
			break;
		case R.id.detail_btn_play_gaoqing:
			goToPlay("高清",currentClipNo);
			break;
		case R.id.detail_btn_play_chaoqing:
			goToPlay("超清",currentClipNo);
			break;	
		case R.id.detail_link_back:
			tryToExit();
			break;
		case R.id.topicBg:
		case R.id.rlPosterContainer:
		case R.id.btnPlayNow:
			// Poster and play-now clicks replay with the last remembered bandwidth and episode,
			// both of which start as null and 0.
			goToPlay(currentBandwidth,currentClipNo);
			break;
		case R.id.detail_btn_favorite:
			// 收藏命令
			if (bean.isHasFavoriteIt()) {
				// 已经收藏
				MessageBox.confirm(this, "您确认要取消收藏" + name
								+ "吗?", new OnClickListener() {
							public void onClick(View v) {
								delFromFavorite();
							}
						});

			} else {
				addToFavorite();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the add-favorite GET with content id, token and phone. The callback's onStart shows
	 * waitingDialog and both outcomes dismiss it. On success the stored flag and button label flip
	 * so the next click offers removal. The token is masked before logging.
	 */
	private void addToFavorite() {
		StringBuilder url = new StringBuilder(ComParams.HTTP_FAVORITE_ADD);
		url.append("contentId=").append(bean.getContent().getId());
		url.append("&").append("token=").append(User.getToken(this));
		url.append("&").append("userTelephone=")
				.append(User.getPhone(this));

		ULog.i(url.toString().replaceAll("token=[^&]*", "token=***"));
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ULog.d("onSuccess  --" + responseInfo.result);
						waitingDialog.dismiss();
						DelAddResult result = new Gson().fromJson(
								responseInfo.result, DelAddResult.class);
						if (result.isSuccess()) {
							Toast.makeText(UnitvDetailActivity.this, "收藏成功!",
									Toast.LENGTH_LONG).show();

							bean.setHasFavoriteIt(true);
							btnAddFavorite.setText("已收藏");
						} else {
							Toast.makeText(UnitvDetailActivity.this,
									result.getMsg(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onStart() {
						ULog.i(("RequestCallBack.onStart:"
								+ getRequestUrl()).replaceAll("token=[^&]*", "token=***"));
						waitingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ULog.i("RequestCallBack.onFailure");
						waitingDialog.dismiss();
					}
				});
	}

	/**
	 * Mirror of addToFavorite against the delete endpoint; on success it clears the favorite flag
	 * and resets the label so the next click adds again.
	 */
	private void delFromFavorite() {
		StringBuilder url = new StringBuilder(ComParams.HTTP_FAVORITE_DEL);
		url.append("contentId=").append(bean.getContent().getId());
		url.append("&").append("token=").append(User.getToken(this));
		url.append("&").append("userTelephone=")
				.append(User.getPhone(this));

		ULog.i(url.toString().replaceAll("token=[^&]*", "token=***"));
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ULog.d("onSuccess  --" + responseInfo.result);
						waitingDialog.dismiss();
						DelAddResult result = new Gson().fromJson(
								responseInfo.result, DelAddResult.class);
						if (result.isSuccess()) {
							Toast.makeText(UnitvDetailActivity.this, "取消收藏成功!",
									Toast.LENGTH_LONG).show();

							bean.setHasFavoriteIt(false);
							btnAddFavorite.setText("收藏");
						} else {
							Toast.makeText(UnitvDetailActivity.this,
									result.getMsg(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onStart() {
						ULog.i(("RequestCallBack.onStart" + getRequestUrl()).replaceAll("token=[^&]*", "token=***"));
						waitingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ULog.i("RequestCallBack.onFailure");
						waitingDialog.dismiss();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dismisses a waiting dialog that may still be showing from a request started before the
		// activity was paused.
		if (waitingDialog != null)
			waitingDialog.dismiss();
	}
	
	// 填充剧集数据
	public void initJuJi(int clickedId,int clipCount)
	{
		if (llJuJiContain != null) {
			llJuJiContain.removeAllViews();
			llJuJiContain.setVisibility(View.VISIBLE);
			
			int rowClipCount=10;	//每行出10个剧集
			// Ceiling division: 23 episodes give (23+9)/10 = 3 rows, the last holding 3 cells.
			// Zero episodes give 0 rows, so nothing is added.
			int colCount=(clipCount+rowClipCount-1)/rowClipCount; //行数
			int clipNo=1;
	
			int baseWidth=480;
			int w = Util.getWindowWidth(this);
			// Sizes scale from a 480-pixel baseline. On a 1920-pixel window: margin 8, height 120,
			// width (1920 - 8*10*2 - 100)/10 = 166.
			int marginEveryClip = w * 2 / baseWidth;
			int clipHeight = w * 30 / baseWidth;
			int clipWidth = (w - marginEveryClip * rowClipCount * 2-100) / rowClipCount;
			
			for(int i=0;i<colCount;i++){
				LinearLayout line=(LinearLayout)View.inflate(this, R.layout.detail_clips_contain, null);
				llJuJiContain.addView(line);
				for(int j=0;j<rowClipCount;j++){
					View clip=View.inflate(this, R.layout.detail_clip, null);
					// The Integer tag is what clickOnClip reads back as the episode to play.
					clip.setTag(Integer.valueOf(clipNo));
					
					int txtColor=R.color.unitv_detail_clip_txt_color;
					int bgRes=R.drawable.unitv_detail_clip_bg;
					if(clickedId==clipNo){
						txtColor=R.color.unitv_detail_clip_txt_color_pressed;
						bgRes=R.drawable.unitv_detail_clip_bg_pressed;
					}

					TextView title = (TextView)clip.findViewById(R.id.tv_clip_no);
					if (title != null) {
						title.setText(""+clipNo);
						title.setTextColor(getResources().getColorStateList(txtColor));
						title.setBackgroundResource(bgRes);
					}

					LayoutParams clipLp = new LinearLayout.LayoutParams(clipWidth, clipHeight);
					clipLp.setMargins(marginEveryClip, 0, marginEveryClip, 0);
					clip.setLayoutParams(clipLp);
					line.addView(clip);
					clip.setOnClickListener(clickOnClip);
					
					clipNo++;
					// Stops the inner loop once the last episode is placed, and the outer check
					// below ends the row loop, so the final row may be short.
					if(clipNo>clipCount)
						break;
				}
				if(clipNo>clipCount){
					break;
				}
			}
			Log.d(TAG, "累计输出了"+(clipNo-1)+"集数据");
		} else {
			Log.e(TAG, "剧集容器为空！无法继续！");
		}
	}
		
	/**
	 * Tab switcher: marks the button equal to id as selected and shows its paired panel, hiding
	 * the others. The board tab also hides the content info and shows the movie name above the
	 * board. For example, the episode tab deselects the related tab and hides its posters, shows
	 * the grid, and hides the board.
	 */
	private void clickOn(int id){
		if(id!=R.id.detail_btn_bbs){
			setVisibleOf(R.id.llContentInfo, View.VISIBLE);
			setTextOf(R.id.tvMovieNameForPingLun, "");
		}else{
			setTextOf(R.id.tvMovieNameForPingLun, bean.getContent().getMEDIA_NAME());
			setVisibleOf(R.id.llContentInfo, View.GONE);
		}
		int l=buttons.length/2;
		for(int i=0;i<l;i++){
			boolean selected=false;
			int visible=View.GONE;
			int checkId=buttons[i*2];
			if(checkId==id){
				selected=true;
				visible=View.VISIBLE;
			}
			setSelectedOf(null,checkId,selected);
			setVisibleOf(buttons[i*2+1], visible);
		}
	}
	
	/**
	 * Stores the bandwidth name and episode before resolving the name to a stream code, so later
	 * replays reuse them even if authorization fails.
	 */
	public void goToPlay(String bandwidth,int clipNo){
		this.currentBandwidth=bandwidth;
		this.currentClipNo=clipNo;
		String bandwidthCode=bean.getContent().getBandByName(bandwidth);
		toPlayAuth(bean.getChannel().getChannelId(),bean.getContent().getId(),bandwidthCode,clipNo);
	} 
	
	void playAuth(String channelId,Long contentId,Event finished){
	}

	/**
	 * 根据contentId获取详情数据
	 * 
	 * @param contentId
	 */
	public void getDetailInfo(String channelId,Long contentId) {
		StringBuilder sb = new StringBuilder(ComParams.HTTP_DETAIL);
		sb.append("token=").append(User.getToken(this));
		sb.append("&").append("phone=").append(User.getPhone(this));
		
		if(channelId!=null && !TextUtils.isEmpty(channelId.trim())){
			sb.append("&").append("channelId=").append(channelId);
		}
		sb.append("&").append("contentId=").append(contentId);
		
		Log.d(TAG, "bean是空的，准备重新请求：" + sb.toString().replaceAll("token=[^&]*", "token=***"));
		
		if (waitingDialog != null)
			waitingDialog.show();
		
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(), new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (waitingDialog != null)
					waitingDialog.dismiss();
				try {
					DetailBean bean = new Gson().fromJson(responseInfo.result,DetailBean.class);
					if (bean != null) {
						Log.d(TAG, "请求成功：" + bean.getContent().getMEDIA_NAME());
						initViewData(bean);
					} else {
						Log.e(TAG, "请求失败，无法解析返回的数据：" + responseInfo.result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (waitingDialog != null)
					waitingDialog.dismiss();
			}
			
		});
	}
	
	// 返回键：论坛可见时先关闭论坛，否则退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it first closes the board if that panel is visible,
		// otherwise leaves through tryToExit.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(llMovieBBS!=null && llMovieBBS.getVisibility()==View.VISIBLE){
				hiddenBBS();
			}else
				tryToExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Prefixes head with phone, token, channel and movie title. The channel name prefers the
	 * parent name, falls back to the channel's own name, and is empty when there is no channel.
	 * Both names are URL-encoded.
	 */
	public String getBaseBBSUrl(String head){
		String channelName;
		Channel channel=bean.getChannel();
		if(channel==null){
			channelName="";
		}else{
			channelName=channel.getParentName();
			if(channelName==null || "".equals(channelName)){
				channelName=channel.getName();
			}
		}
		String url=head+"phone="+User.getPhone(this)+"&token="+User.getToken(this)+
				"&channel="+URLEncoder.encode(channelName)+"&movieTitle="+URLEncoder.encode(bean.getContent().getMEDIA_NAME());
		return url;
	}
	public void listBBS(int page,int pageSize){
		String url=getBaseBBSUrl(ComParams.HTTP_BBS_LIST);
		url+="&page="+page+"&pageSize="+pageSize;
		Log.d(TAG,"获取论坛连接："+url.replaceAll("token=[^&]*", "token=***"));
		// The page number is recorded before the reply arrives, so prev/next clicks step from the
		// page most recently requested.
		currentPageNo=page;
		getHttpResult(url,new HttpResultWorker(this) {
			@Override
			public void worker(String result) {
				BBSListBean listBean = new Gson().fromJson(result, BBSListBean.class);
				LinearLayout llBBSList = (LinearLayout) UnitvDetailActivity.this.findViewById(R.id.llBBSList);
				if (llBBSList != null) {
					llBBSList.removeAllViews();
					for (Title title : listBean.getTitles()) {
						LinearLayout llItem = (LinearLayout) UnitvDetailActivity.this.getLayoutInflater().inflate(R.layout.list_view_bbs, null);
						setTextOf(llItem, R.id.tvBBSTime, title.getTime());
						// 格式化手机号码
						String userPhone = title.getPoster();
						if (userPhone != null && userPhone.length() >= 11) {
							// Phone numbers of 11 or more characters keep the first three
							// characters and everything from index 7, with four stars in between.
							userPhone = userPhone.substring(0, 3) + "****" + userPhone.substring(7);
						}
						setTextOf(llItem, R.id.tvUserNickName, userPhone);
						setTextOf(llItem, R.id.tvBBSContent, title.getTitle());
						// 放入列表
						llBBSList.addView(llItem);
					}
				}
				setTextOf(llMovieBBS, R.id.tvTotalNumber, "共有" + listBean.getTotal() + "条记录");
				setVisibleOf(llMovieBBS, R.id.tvPrevPage, page > 1 ? View.VISIBLE : View.GONE);
				// Next is shown while page is below the page count, ceil(total/pageSize): with 45
				// comments and 20 per page there are 3 pages, so page 2 shows next and page 3
				// hides it.
				setVisibleOf(llMovieBBS, R.id.tvNextPage, page < (listBean.getTotal() + pageSize - 1) / pageSize ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * Moves one page back or forward from currentPageNo; which buttons are visible is decided by
	 * listBBS.
	 */
	private OnClickListener clickOnPageTo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.tvPrevPage:
				listBBS(currentPageNo - 1, pageSize);
				break;
			case R.id.tvNextPage:
				listBBS(currentPageNo + 1, pageSize);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts at -1 and is set by every listBBS call.
	 */
	private int currentPageNo=-1;
	/**
	 * After confirmation, posts the input text as a board comment and reports the result in an
	 * alert.
	 */
	public void postBBS(){
		
		final UnitvDetailActivity activity=this;
		
		MessageBox.confirm(this, "您确认要提交评论吗？", new OnClickListener() {
			@Override
			public void onClick(View v) {

				String url=getBaseBBSUrl(ComParams.HTTP_BBS_POST);
				EditText et=(EditText) findViewById(R.id.etBBSContent);
				String content="";
				if(et!=null){
					content=et.getText().toString();
				}
				url+="&content="+URLEncoder.encode(content);

				Log.d(TAG, "提交论坛评论连接："+url.replaceAll("token=[^&]*", "token=***"));
				getHttpResult(url, new HttpResultWorker(activity) {
					@Override
					public void worker(String result) {
						String message="";

						if(result==null || "".equals(result)){
							message="返回数据为空，一定是发生了什么！";
						}else{	// 去掉JSON之前的多余字符
							// Drops leading characters until the reply starts with '{', so extra
							// text before the JSON body does not break Gson parsing.
							while(result.charAt(0)!='{'){
								result=result.substring(1);
								if(result.length()==0){
									break;
								}
							}
							BBSPostResult bsResult=new Gson().fromJson(result, BBSPostResult.class);
							// resultCode 0 means the post was accepted: the input is cleared and
							// the "let me say" button comes back in place of the input area.
							if(bsResult.getResultCode()==0){
								message="已经提交，请耐心等待审核！";
								if(et!=null){
									et.setText("");
								}
								setVisibleOf(R.id.detail_btn_let_me_say, View.VISIBLE);
								setVisibleOf(R.id.ll_for_bbs_input, View.GONE);
							}else{
								message="提交过程中发生异常："+bsResult.getMessage();
							}
						}
						
						MessageBox.alert(activity, message);
					}
				});
			}
		});
	}
	
	/**
	 * Gson target for the board list reply: total comment count and the comments of the requested
	 * page.
	 */
	public class BBSListBean{
		private boolean success;
		private int total;
		private List<Title> titles;
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public List<Title> getTitles() {
			return titles;
		}
		public void setTitles(List<Title> titles) {
			this.titles = titles;
		}
	}
	
	/**
	 * Gson target for one board comment; listBBS shows its poster, time and title.
	 */
	public class Title{
		private String poster;	//发帖人
		private String title;	//标题
		private long id;		//id,标记唯一
		private String nickName;	//发帖人昵称
		private String time;	//更新时间

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getPoster() {
			return poster;
		}

		public void setPoster(String poster) {
			this.poster = poster;
		}
		
	}
	
	/**
	 * Gson target for the post reply; postBBS treats resultCode 0 as accepted and shows message
	 * otherwise.
	 */
	public class BBSPostResult{
		private int id;
		private String message;
		private int resultCode;
		public int getResultCode() {
			return resultCode;
		}
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Plays the stored episode, passing the code of the first entry in the content's clip
	 * bandwidth list as the bandwidth argument.
	 */
	private class JuJiOnClickListener implements OnClickListener {
		
		private int clipId=0;

		public JuJiOnClickListener(int clipId){
			super();
			this.clipId=clipId;
		}
		
		@Override
		public void onClick(View v) {
			ULog.d(v.toString());
			goToPlay(((DetailContentClip)bean.getContent().getCLIP_BANDWITHS().get(0)).getCode(), clipId);
		}
	}

	/**
	 * Holds one related title's ids so its click can load that title's details into this screen
	 * via getDetailInfo.
	 */
	private class MyOnClickListener implements OnClickListener {
		private Long contentId;
		private String channelId;

		public MyOnClickListener(String channelId, Long contentId) {
			this.contentId = contentId;
			this.channelId=channelId;
		}

		// 点击了相关的电影
		@Override
		public void onClick(View v) {
			Log.d(TAG, "点击了相关的电影：contentId=" + contentId+",channelId="+channelId);
			getDetailInfo(channelId, contentId);
		}
	}
}
