package com.belbera.mobile.unitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.fragment.UnitvLoginFragment;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.rms.VideoPlayerActivity;
import com.belbera.util.HttpException;
import com.belbera.util.ULog;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的activity
 */
public class UnitvLoginActivity extends BaseActivity{


	private UnitvLoginFragment loginFragment;	// 用户登录验证的fragment
	
	private ProgressDialog progDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//加载内容layout
		setContentView(R.layout.activity_unitv_login);
		
		//用于记录Activity跳转时的数据，以便完成登录后可以跳转回去！参考：toLogin(Context context,String channelId, Long contentId, String TAG)
		data = getIntent().getExtras() ;
		// The dialog is created and hidden straight away so that toPlay's request callbacks can
		// show and dismiss the same instance later.
		progDialog = ProgressDialog.show(this);
		progDialog.setCancelable(true);
		progDialog.dismiss();
		
		//绑定返回按钮的返回事件
		setClickHandler(R.id.login_tv_back,  new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		//查找登录的fragment
		loginFragment = (UnitvLoginFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_login);
		//绑定全局的登录验证事件
		loginFragment.setOnLoginAndVerify(new UnitvLoginFragment.OnLoginAndVerify() {

			
			// Verification results are ignored; only a successful login moves on.
			public void verify(boolean success, String msg) {
			}
			public void login(boolean success, String msg) {
				if(success) {
					//登录成功了，跳转到要去的页面
					toResult() ;
				}
			}
		});
	}


	/**
	 * This is null when the screen was started without extras, and then toResult does nothing.
	 */
	private Bundle data ;
	
	
	private void toResult() {
		if(data!=null) {
			//记住了要跳转的对象！现在跳过去把
			String toDo = data.getString("TODO")  ;
			String msg = "登录成功了，即将跳转到："+toDo ;
			Log.d(TAG,msg);
			// "ToDetailAsyncTask" is the default target set by the two-argument toLogin, and it
			// reads back the "channelId" and "connentId" keys written there.
			if("ToDetailAsyncTask".equals(toDo)) {
					new ToDetailAsyncTask(UnitvLoginActivity.this,
							data.getString("channelId"),
							data.getLong("connentId")).execute();
			} else if(UnitvLiveActivity.class.getSimpleName().equals(toDo)) {
				Channel channel = data.getParcelable("channelBean");
				Intent intent = new Intent(UnitvLoginActivity.this,
						UnitvLiveActivity.class);
				intent.putExtra("channelBean", channel);
				startActivity(intent);
			} else if(UnitvVodActivity.class.getSimpleName().equals(toDo)) {
				Channel channel = data.getParcelable("channelBean");
				Intent intent = new Intent(UnitvLoginActivity.this,
						UnitvVodActivity.class);
				intent.putExtra("channelBean", channel);
				startActivity(intent);
			} else if("TOPLAYR".equals(toDo)) {
				String contentId = data.getString("channelId") ;
				// When no channelId extra was passed, a fixed content id is used instead.
				if(contentId==null) {
					contentId = "15884423" ;
				}
				toPlayAuth(contentId ,data.getString("liveId") ,"Media_Url_Source",1);
			} else if(UnitvMainActivity.class.getSimpleName().equals(toDo)) {
				finish();		//关闭自己就可以了，因为已经在上一级菜单的activity中，否则应该跳转到哪里呢？
			} else if("WebViewActivity".equals(toDo)) {
				Log.d(TAG ,"WebView跳过来的，目前还不知道怎么做！抱歉，不知道该干嘛");
			} else {
				Log.d(TAG ,"抱歉，不知道该干嘛");
			} 
		}
	}
	
	/**
	 * Builds the play URL from token, phone and content id, with fixed bandwidth and clip 1. On
	 * success it opens VideoPlayerActivity with the returned "url" and closes this screen.
	 */
	private void toPlay(final String conntentId, final int movieType) {
		StringBuilder url = new StringBuilder(ComParams.HTTP_PLAYURL);
		url.append("token=").append(User.getToken(this));
		url.append("&").append("phone=").append(User.getPhone(this));
		url.append("&").append("contentId=").append(conntentId);
		
		url.append("&").append("bandwidth=").append("Media_Url_Source");
		url.append("&").append("clipId=").append(1);
		
		ULog.i(url.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before parsing, so it also closes when the response is
				// not valid JSON; in that case the screen stays open.
				progDialog.dismiss();
				ULog.d("onSuccess  --" + responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);

					Bundle bundle = new Bundle();
					bundle.putString("connentId", conntentId);
					bundle.putInt("clipId", 1);
					bundle.putInt("movieType", movieType);
					VideoPlayerActivity.toPlay(UnitvLoginActivity.this, jsonObject.getString("url") ,null) ;
					// The login screen closes after the player starts, so going back from the
					// player skips it.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onStart() {
				ULog.i("RequestCallBack.onStart");
				progDialog.show();
			}

			public void onFailure(HttpException error, String msg) {
				ULog.i("RequestCallBack.onFailure");
				progDialog.dismiss();
			}
		});
	}
	
	public static void toLogin(Context context,String channelId, Long contentId) {
		// The default target "ToDetailAsyncTask" matches the first branch of toResult.
		toLogin(context ,channelId ,contentId ,"ToDetailAsyncTask") ;
	}
	
	
	public static void toLogin(Context context,Channel channel, String TAG) {
		Intent i = new Intent(context, UnitvLoginActivity.class);
		i.putExtra("TODO", TAG);
		i.putExtra("channelBean", channel);
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(i);
	}
	public static void toLogin(Context context,final String channelId, final Long contentId, final String TAG) {
			Intent i = new Intent(context, UnitvLoginActivity.class);
			Log.d(TAG, "要跳转到登录窗口，toDo="+TAG);
			i.putExtra("TODO", TAG);
			i.putExtra("channelId", channelId);
			i.putExtra("connentId", contentId);
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(i);
	}
	
	@Override
	public void onResume() {
		super.onResume() ;
		// Coming back here while already logged in, for example by pressing back from the target
		// screen, closes the login screen.
		if(User.isLogined(this)) {
			Log.d(TAG ,"用户已经登录，这里应该是按了返回键过来的！关闭吧，返回上级菜单！");
			finish() ;
		}
	}
}
