/*
 * Startup splash screen that shows a logo and titles chosen by ComParams.MODE, then waits for two
 * results before opening the home screen. One result is the home-page data, taken from ACache when
 * usable and otherwise fetched from the server. The other is a login-token check against the
 * server. Each source stores its outcome in a field and calls checkDataReady. That method opens
 * the home screen only once the home data exists, the token check has settled, and any message box
 * passed in by the launching intent has been closed. The requests start on the first onResume, and
 * onDestroy drops a pending delayed switch.
 */
package com.belbera.mobile.unitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.rms.Utils;
import com.belbera.util.ACache;
import com.belbera.util.HttpException;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.UUID;

/**
 * 加载页
 */
public class LoadingAcitivity extends BaseActivity {
	public static final String MY_TAG = LoadingAcitivity.class.getName();
	private Handler handler;
	/**
	 * Set when the requests start in onResume. While it is still 0 the requests have not begun;
	 * onResume uses it as a guard, and openMainActivity uses it to pick the splash delay.
	 */
	private long startTime;
	/**
	 * Message passed in by the launching intent. While it is non-null, it holds back the home
	 * screen until the user closes its box, which sets it to null.
	 */
	private String willDisplayMessage;
	/**
	 * Becomes true when the token check settles: on network failure, on success, or on any error
	 * other than resultCode 1001. On 1001 it stays false, so the home screen is never opened.
	 */
	boolean chkTokenFinished = false;
	/**
	 * Home data from the cache, from the server, or an empty fallback bean; null means it is not
	 * ready yet.
	 */
	private HomeBean homeBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		ComParams.setHttpBase(User.getHttpBase(this));
		setContentView(R.layout.activity_loading);
		handler = new Handler();
		ImageView iv = (ImageView) findViewById(R.id.imageViewOfStartupLogo);
		// 显示对应的图片
		if (iv != null) {
			// Each known mode sets its own logo and its own mix of title and description views. An
			// unknown mode only hides the logo.
			if (ComParams.MODE == ComParams.MODE_PUGUAN) {
				iv.setImageResource(R.drawable.gpzn_icon);
				setVisibleOf(R.id.tvAppTitle, View.GONE);
				setVisibleOf(R.id.rl_title_bj, View.VISIBLE);
				setVisibleOf(R.id.tv_app_desp, View.VISIBLE);
			} else if (ComParams.MODE == ComParams.MODE_SX) {
				iv.setImageResource(R.drawable.sx_icon);
				setVisibleOf(R.id.tvAppTitle, View.GONE);
			} else if (ComParams.MODE == ComParams.MODE_UNITV) {
				iv.setImageResource(R.drawable.ic_loading);
				setVisibleOf(R.id.tvAppTitle, View.VISIBLE);
				setVisibleOf(R.id.rl_title_bj, View.GONE);
				setVisibleOf(R.id.tv_app_desp, View.GONE);
			} else if (ComParams.MODE == ComParams.MODE_BJ) {
				iv.setImageResource(R.drawable.icon96);
				setVisibleOf(R.id.tvAppTitle, View.GONE);
				setVisibleOf(R.id.rl_title_bj, View.VISIBLE);
				setVisibleOf(R.id.tv_app_desp, View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
		// Null when the intent has no such extra, in which case nothing extra blocks the switch.
		willDisplayMessage = getIntent().getStringExtra("willDisplayMessage");
		Log.d(TAG, "onCreate完毕！");
	}

    /**
     * Picks how long the splash stays up after the data is ready, counted from now. In MODE_UNITV,
     * if less than 3000 ms have passed since startTime the delay is 3000 ms; otherwise it is 1000
     * ms. Example: ready at 800 ms gives 3000 more, so the switch happens at 3800 ms; ready at
     * 3500 ms gives 1000 more.
     */
    private void openMainActivity(HomeBean bean) {
    	final HomeBean homeInfo = bean;
        long now = System.currentTimeMillis();
        long delay;
        if (now - startTime < 3000 && ComParams.MODE == ComParams.MODE_UNITV) {
            delay = 3000;
        } else {
            delay = 1000;
        }
        Log.d(TAG, "延迟" + delay + "毫秒后退出！");
        // Stored in the field because gotoMainPage changes the display flags on the field, not on
        // its argument.
        homeBean = bean;
        try{
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                gotoMainPage(homeInfo);
	            }
	        }, delay);
        } catch(Exception e) {
        	e.printStackTrace();
        	gotoMainPage(bean);
        }
    }
    
    /**
     * Called again by every result source, so whichever condition is met last triggers the switch.
     * When it is not ready, it logs only the first missing condition in the order home data, token
     * check, message box.
     */
    public void checkDataReady() {
    	if (homeBean != null && chkTokenFinished && willDisplayMessage == null) {
    		openMainActivity(homeBean);
    	} else if(homeBean == null) {
    		Log.d(TAG, "还没获取到主页数据！");
    	} else if(!chkTokenFinished) {
    		Log.d(TAG, "还没获取到登录检查结果数据！");
    	} else {
    		Log.d(TAG, "信息显示条还没关闭");
    	}
    }

    /**
     * Chooses Unitv4KHomeActivity in MODE_4K and UnitvMainActivity otherwise. In MODE_PUGUAN it
     * turns off the live, mine and playback flags first. The bean goes along as the "homebean"
     * extra, and finish removes the splash so Back does not return to it.
     */
    public void gotoMainPage(HomeBean bean) {
        Log.d(TAG, "准备启动主界面！");
        Intent intent;
        Class homeCls = UnitvMainActivity.class;
        if (ComParams.MODE == ComParams.MODE_PUGUAN) {
        	homeBean.setDisplayLive(false);
        	homeBean.setDisplayMine(false);
        	homeBean.setDisplayPlayBack(false);
        }
        if (ComParams.MODE == ComParams.MODE_4K) {
        	homeCls = Unitv4KHomeActivity.class;
        }
        intent = new Intent(this, homeCls);
        intent.putExtra("homebean", bean);
        startActivity(intent);
        finish();
        Log.d(TAG, "退出！");
    }
	
	/**
	 * Reads the cached "homebean" JSON off the UI thread. The cache counts only if it has a
	 * non-empty marquee and at least one slider entry. Otherwise the result is 1, and
	 * onPostExecute, on the UI thread, calls initData to fetch from the server. Example: a cached
	 * bean with an empty marquee still triggers the network request.
	 */
	class LoadingData extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
            HomeBean homeInfo = new Gson().fromJson(ACache.get(LoadingAcitivity.this).getAsString("homebean"), HomeBean.class);
            int code = 1;
            if(homeInfo!=null && !TextUtils.isEmpty(homeInfo.getMarquee()) && homeInfo.getSlider().size() > 0){
            	code = 0;
                homeBean = homeInfo;
            } else {
                code = 1;
            }
            if(code ==0){//已经加载成功
            	// Runs on the AsyncTask's worker thread, not the UI thread.
            	checkDataReady();
            }
            return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result != null && 1 == result) {
				initData();
			}
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// leaving during the delay opens no main screen
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the requests have started, a return to the screen waits for their answers.
		if (startTime > 0) return;
		// The box is shown alongside the requests, not before them; closing it clears the block
		// and checks again.
		if (willDisplayMessage != null) {
			MessageBox.alert(this, willDisplayMessage, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					willDisplayMessage = null;
					checkDataReady();
				}
			});
		}
		if (Util.isNetworkAvailable(this)) {
			startTime = System.currentTimeMillis();
			checkToken(this);
			new LoadingData().execute();
		} else {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			MessageBox.alert(this, "目前网络不可用！请稍候再试！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
    
	/**
	 * Requests the home data with mode code, mode and app version as query parameters. Every
	 * outcome sets the homeBean field and calls checkDataReady, so a server failure never stalls
	 * the splash.
	 */
	private void initData(){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
		        ComParams.HTTP_HOME + "&modeCode=" + ComParams.getModeCode() +"&mode="+ComParams.MODE+"&version="+Util.getAPKVersion(this),
		        new RequestCallBack<String>() {
		
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                String data = responseInfo.result;
		                // The "{}" substitute only reaches the log: parsing uses the raw result,
		                // which for null gives a null bean and skips the caching branch.
		                if (data == null) data = "{}";
		                Log.d(TAG, "首页数据初始化成功:" + data);
		                HomeBean homeBean = null;
		                try {
		                    homeBean = new Gson().fromJson(responseInfo.result, HomeBean.class);
		                } catch (JsonSyntaxException e) {
		                    e.printStackTrace();
		                }
		                // Unparseable or empty responses become an empty HomeBean that is not
		                // cached. A parsed bean caches the raw text under the key LoadingData
		                // reads.
		                if (homeBean == null) {
		                    homeBean = new HomeBean();
		                } else {
		                    ACache.get(LoadingAcitivity.this).put("homebean", data, 10);
		                }
		                
		                LoadingAcitivity.this.homeBean = homeBean;
		                checkDataReady();
		            }
		
		            @Override
		            public void onStart() {
		                ULog.i("RequestCallBack.onStart");
		            }
		
		            @Override
		            public void onFailure(HttpException error, String msg) {
		            	 // On failure the home screen still opens, using an empty bean with live,
		            	 // mine and playback display turned off; the setters act on this newly
		            	 // stored field.
		            	 LoadingAcitivity.this.homeBean = new HomeBean();
		                 homeBean.setDisplayLive(false);
		                 homeBean.setDisplayMine(false);
		                 homeBean.setDisplayPlayBack(false);
		                 checkDataReady();
		                 ULog.i("RequestCallBack.onFailure");
		            }
		        });
	}

	/**
	 * 检查用户是否已经登陆
	 * 
	 * @param context
	 */
    public void checkToken(final Context context) {
		// Sends the stored phone, token and device id, plus a fresh 32-hex-character unikey from a
		// random UUID with its dashes removed, so no two calls share a unikey.
		String url = ComParams.HTTP_VERIFY_TOKEN + "phone="
		                + User.getPhone(context) + "&token="
		                + User.getToken(context) + "&uuid="
		                + Utils.getDeviceId(context) + "&unikey="
		                + UUID.randomUUID().toString().replace("-", "");
		// The user agent is computed once and kept in ComParams.userAgent for later calls.
		String userAgent = ComParams.userAgent;
		if(userAgent == null) {
			userAgent = Utils.getAgent(context, false);
			ComParams.userAgent = userAgent;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configUserAgent(userAgent);
		// This local TAG shadows the field and is taken from the class of the given context.
		final String TAG = context.getClass().getSimpleName();
		Log.d(TAG, "即将访问" + ComParams.HTTP_VERIFY_TOKEN);
		httpUtils.send(HttpRequest.HttpMethod.GET,
		                url, new RequestCallBack<String>() {
		                    @Override
		                    public void onStart() {
		                    }
		
		                    @Override
		                    public void onSuccess(ResponseInfo<String> responseInfo) {
		                        JsonParser jp = new JsonParser();
		                        Log.d(TAG, "收到服务器的返回消息：" + responseInfo.result);
		                        // The response must be a JSON object, because of the cast.
		                        JsonObject jo = (JsonObject) jp.parse(responseInfo.result);
		                        // Missing keys fall back to "true" for willCheckPlayAuth and
		                        // "false" for willDisplayBBS. Both are saved before the success
		                        // check, so they are stored even when login fails.
		                        String willCheckPlayAuthTag = "willCheckPlayAuth";
		                        String willCheckPlayAuth = "true";
		                        if (jo.has(willCheckPlayAuthTag)) {
		                        	JsonElement ele = jo.get(willCheckPlayAuthTag);
		                        	willCheckPlayAuth = ele.getAsString();
		                        }
		                        Log.d(TAG, "设置是否需要检查播放购买鉴权" + willCheckPlayAuth);
		                        Util.saveNeedCheckPlayAuth(context, willCheckPlayAuth);
		                        String willDisplayBBSTag = "willDisplayBBS";
		                        String willDisplayBBS = "false";
		                        if (jo.has(willDisplayBBSTag)) {
		                        	JsonElement ele = jo.get(willDisplayBBSTag);
		                        	willDisplayBBS = ele.getAsString();
		                        }
		                        Util.saveDisplayBBS(context, willDisplayBBS);
		                        // Any value other than the string "true" counts as a failure,
		                        // which erases the stored token and phone.
		                        String success = jo.get("success").getAsString();
		                        if (!"true".equals(success)) {
		                            Log.e(TAG, "登录错误，清空登录信息！");
		                            User.saveToken(context, "");
		                            User.savePhone(context, "");
		                            JsonElement messageEle = jo.get("message");
		                            JsonElement errorCode = jo.get("resultCode");
		                            String message = null;
		                            if (messageEle != null) {
		                            	message = messageEle.getAsString();
		                            }
		                            // resultCode 1001 shows the server message, or a default text
		                            // if it is empty. It leaves chkTokenFinished false so startup
		                            // stops, and closing the box ends the activity. Other failure
		                            // codes only toast the message and continue as logged out.
		                            if (errorCode != null && errorCode.getAsInt() == 1001) {
			                        	LoadingAcitivity.this.chkTokenFinished = false;
			                        	if (message == null || "".equals(message)) {
			                        		message = "非常抱歉，您当前的IP地址不是示例宽带的IP地址！\n无法为您提供流畅有保障的服务！谢谢您的使用！";
			                        	}
			                        	MessageBox.alert(LoadingAcitivity.this, message, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												LoadingAcitivity.this.finish();
											}
										});
		                            } else {
		                            	if (message != null && !"".equals(message)) {
		                            		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		                            	}
		                            	LoadingAcitivity.this.chkTokenFinished = true;
		                            	checkDataReady();
		                            }
		                            return;
		                        }
		                        // A success with a blank phone continues without saving anything.
		                        // Otherwise the trimmed phone is saved, and the token is saved
		                        // untrimmed only when it is not blank. Example: a token of "  "
		                        // keeps the previously stored one.
		                        String phone = Utils.getJsonObjectString(jo, "phone", null);
		                        if (phone == null || "".equals(phone.trim())) {
		                        	LoadingAcitivity.this.chkTokenFinished = true;
		                        	checkDataReady();
		                            return;
		                        }
		                        User.savePhone(context, phone.trim());
		                        String token = Utils.getJsonObjectString(jo, "token", null);
		                        if (token != null && !"".equals(token.trim())) {
		                            User.saveToken(context, token);
		                        }
		                        LoadingAcitivity.this.chkTokenFinished = true;
		                        checkDataReady();
		                    }//onSuccess
		
		                    @Override
		                    public void onFailure(HttpException error, String msg) {
		                    	// A failed check does not block startup; it only leaves the app in
		                    	// whatever login state was stored before.
		                    	LoadingAcitivity.this.chkTokenFinished = true;
		                    	checkDataReady();
		                    }
		
		                }
		        );
    }
}
