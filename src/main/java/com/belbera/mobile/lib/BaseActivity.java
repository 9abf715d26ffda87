/*
 * Serves as the base activity that screens extend, and wires app-wide lifecycle handling, update
 * checks, the play/purchase flow and view helpers around shared fields. onCreate registers a
 * close-app receiver for the action that appExit broadcasts, sets the user agent, and builds the
 * waiting dialog that the later HTTP callbacks show and dismiss. onCreate must therefore run
 * before chkUpdate, toOrder or doPlayAuth are used. Playback runs toPlayAuth, then doPlayAuth,
 * then toPlay or toOrder, and toOrder may query the order service before playing or opening
 * OrderAcitivity. The rest are null-tolerant helpers that find a view by id and change its click
 * handler, visibility, selection, text or colour.
 */
package com.belbera.mobile.lib;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.OrderBean;
import com.belbera.mobile.bean.UpdateBean;
import com.belbera.mobile.broadcast.CloseAppReceiver;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.dialog.TextViewMessage;
import com.belbera.mobile.dialog.UpdateDialog;
import com.belbera.mobile.exception.MyUnCaughtExceptionHandler;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.OrderAcitivity;
import com.belbera.mobile.unitv.utils.Event;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.rms.Utils;
import com.belbera.rms.VideoPlayerActivity;
import com.belbera.util.HttpException;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest.HttpMethod;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	/**
	 * Starts as "BaseActivity" and is replaced in onCreate by the runtime class name, so log lines
	 * from a subclass instance carry the subclass name after creation.
	 */
	protected String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Registered in onCreate for the action "<package>.<CloseAppReceiver.TAG>" and unregistered in
	 * onDestroy; appExit broadcasts that same action, so every activity created from this class
	 * that is still alive receives it.
	 */
	private CloseAppReceiver closeApp;
	/**
	 * APK version read once in onCreate; sent as the currentVersion query parameter of the update
	 * request.
	 */
	private String currentVersion;
	private String userAgent;

	/**
	 * Created in onCreate; the onStart callbacks of toOrder and doPlayAuth show it, and their
	 * success and failure callbacks and onResume dismiss it.
	 */
	protected ProgressDialog waitingDialog;
	/**
	 * Passed unchanged to VideoPlayerActivity.toPlay; nothing in this class assigns it, so it
	 * stays null unless a subclass sets it.
	 */
	protected DetailBean bean;
	/**
	 * Keeps the last update dialog so that a newer positive result dismisses it before showing
	 * another one.
	 */
	private UpdateDialog updateDialog;

	/**
	 * Registered in onResume and unregistered in onPause, so it is registered at most once at a
	 * time.
	 */
	private BroadcastReceiver connectReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeApp = new CloseAppReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The action string is built the same way in appExit; both must stay identical or exit
        // broadcasts will not reach this receiver.
        filter.addAction(getPackageName().toString() + "." + CloseAppReceiver.TAG);
        registerReceiver(closeApp, filter);
        
        // Called for its side effect; the returned instance is not kept.
        MyUnCaughtExceptionHandler.getInstance(this);
        
        currentVersion = Util.getAPKVersion(this);
		
		userAgent = Utils.getAgent(this,false);
		// Only the first activity created sets the shared user agent; later activities keep the
		// existing value.
		if(ComParams.userAgent==null){
			ComParams.userAgent = userAgent;
		}
				
		// The dialog is created and immediately dismissed so later show() calls reuse a ready
		// instance; being non-cancelable, the back key cannot close it while a request is running.
		this.waitingDialog = ProgressDialog.show(this);
        waitingDialog.setCancelable(false);
        waitingDialog.dismiss();
      	
        this.TAG = this.getClass().getSimpleName();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d(TAG, "onResume,重新返回了类：" + this.getClass().getSimpleName());
		IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectReciver, connectivityFilter);
        // Closes a waiting dialog that is still showing when the activity comes back to the
        // foreground.
        if(waitingDialog!=null){
        	Log.d(TAG, "关闭对话框！");
        	waitingDialog.dismiss();
        }
        //用于显示APP的启动相关信息
        int visible = View.INVISIBLE;
        if(ComParams.MODE==2||ComParams.MODE==5){
        	visible = View.VISIBLE;
        	if(ComParams.MODE==5){
        		ImageView iv = (ImageView)findViewById(R.id.ivSPInHeader);
        		if(iv!=null){
        			iv.setImageResource(R.drawable.icon96);
        		}
        		iv = (ImageView)findViewById(R.id.ivSP);
        		if(iv!=null){
        			iv.setImageResource(R.drawable.icon96);
        		}
        	}
        }
        setVisibleOf(R.id.image_app_logo_big, visible);
        setVisibleOf(R.id.detail_movie_bannder_only, visible);
        
        
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(TAG, "onWindowFocusChanged，发生在：" + this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws if the receiver is not registered; the exception is only
		// printed so pausing continues.
		try{
			unregisterReceiver(connectReciver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy，发生在：" + this.getClass().getSimpleName());
		// Not guarded by a try, so it relies on onCreate having registered closeApp; the fields
		// are cleared only after unregistering.
		this.unregisterReceiver(closeApp);
		connectReciver = null;
		closeApp = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ULog.d("onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.main, menu);
		// The version item is filled only when the inflated menu has more than one item; disabling
		// it makes it a label rather than an action.
		if(menu.size()>1){
			MenuItem menu_version = menu.findItem(R.id.menu_item_version);
			if(menu_version!=null){
				menu_version.setTitle("软件版本：" + Util.getAPKVersion(this));
				menu_version.setEnabled(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of this first super call is discarded; unhandled items fall through to the
		// default branch, which calls super again and returns its result.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.menu_item_exit:
			appExit();
			return true;
		case R.id.menu_item_check_update:
			// A manual check passes true so the "no update needed" toast is shown.
			doCheckUpdate(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Set by doCheckUpdate and read in the chkUpdate callback only when no update is needed; it is
	 * reset after the toast, so one request shows at most one toast.
	 */
	private boolean shouldAlert = false;
	public void doCheckUpdate(boolean shouldAlert) {
		this.shouldAlert = shouldAlert;
		chkUpdate();
	}
	

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop-" + this.getClass().getSimpleName());
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown-" + this.getClass().getSimpleName());
		return super.onKeyDown(keyCode, event);
	}

	protected void showAppExitDialog() {
	
	}

	protected void showOfflineViewExitDialog() {
	
	}
	

	protected void appExit() {
		// Only broadcasts the close action; the activities close through whatever CloseAppReceiver
		// does on receipt, not by a direct finish here.
		sendBroadcast(new Intent(this.getPackageName().toString() + "." + CloseAppReceiver.TAG));
		
	}

	/**
	 * If a package with this name is installed, asks the user to uninstall it; the negative button
	 * has no listener and only closes the dialog.
	 */
	public void chkOldVersion(){
		String name_old ="com.belbera.mobile.unitv";
		if(Utils.appExists(this,name_old)){
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("发现老版本残留，请确认删除");
			builder.setMessage("尊敬的用户，感谢您安装" + 
					this.getResources().getString(R.string.app_name) +"新版客户端，目前您的爱机内并存有老版本，为了给您带来更好的使用体验，我们建议您删除老版本，感谢您的支持和使用！");
			// Captured because inside the anonymous listener "this" refers to the listener, not
			// the activity.
			final BaseActivity activity = this;
			builder.setPositiveButton("确认卸载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.uninstallAPK(activity, name_old);
				}
			});
			builder.setNegativeButton("暂时保留", null);
			builder.show();
		}
	}
	protected void chkUpdate() {
		HttpUtils http = new HttpUtils();
		http.configUserAgent(userAgent);
		
		// For an installed version "2.1.0" the request ends with "?currentVersion=2.1.0"; the
		// server reply is parsed into UpdateBean by Gson.
		final String url = ComParams.HTTP_GET_UPDATE + "?currentVersion="
				+ currentVersion;
		Log.d(TAG, "检查客户端版本：" + url);
		final BaseActivity activity = this;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UpdateBean update = new Gson().fromJson(responseInfo.result,
						UpdateBean.class);
				Log.d(TAG, "update=" + update);
				// Util.isUpdate decides from the published version string and this activity
				// whether the update dialog or the "no update" message follows.
				boolean shouldUpdate = Util.isUpdate(activity, update.getCurrentVersion());
				ULog.d("shouldUpdate=" + shouldUpdate);
				if (shouldUpdate) {
					boolean mustLoginBeforeUpdate = false;
					if(mustLoginBeforeUpdate&&!User.isLogined(activity)){
						StringBuilder builder = new StringBuilder();
						builder.append("客户端有更新！\n")
						.append("发布最新版本：").append(update.getCurrentVersion()).append("\n")
						.append("你安装的版本：").append(Util.getAPKVersion(activity)).append("\n")
						.append("但您还未登录！请登录后进行更新！谢谢！");
						String warningMessage = builder.toString();
						Log.w(TAG, warningMessage);
						Toast.makeText(activity, warningMessage, Toast.LENGTH_LONG).show();
					}else{
						// Dismisses a dialog from an earlier response so two update dialogs never
						// stack.
						if (updateDialog != null)
							updateDialog.dismiss();
						String downloadUrl = update.getDownloadUrl();
						//发现有使用错误的URL进行下载的，需要修正
						if(downloadUrl!=null&&!downloadUrl.contains("download.jsp")){
							String oldUrl = downloadUrl;
							int i =downloadUrl.lastIndexOf("/");
							if(i>0){
								downloadUrl = downloadUrl.substring(i+1);
							}
							downloadUrl = ComParams.HTTP_DOWNOLAD_PLAYER + downloadUrl;
							Log.w(TAG, "下载的链接不对！进行修正：" + oldUrl + "->" + downloadUrl);
							update.setDownloadUrl(downloadUrl);
						}
						updateDialog = UpdateDialog.show(activity, update, null);
						updateDialog.show();
					}
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append("已发布最新的版本是：")
							.append(update.getCurrentVersion()).append("，\n")
							.append("您当前使用的版本是：")
							.append(Util.getAPKVersion(activity)).append("，\n")
							.append("无需更新！");
					String message = builder.toString();
					Log.d(TAG, message);
					// The message is always logged, but a toast appears only for a check started
					// with shouldAlert set to true.
					if (shouldAlert) {
						shouldAlert = false;
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are only logged; shouldAlert stays set, so the next successful
				// no-update response still shows a toast.
				Log.e(TAG, "请求版本时发生异常：" + msg);
			}
		});
	}

	// === 播放前检测 ====//
	/**
	 * 根据情况选择是否进行购买授权检测
	 */
	public void toPlayAuth(final String channelId, final String contentId, final String band,
			final int clipId) {
		// Only the exact string "true" turns the purchase check on; null or any other value plays
		// at once with tryDur 0.
		String needCheckPlayAuth = Util.getNeedCheckPlayAuth(this);
		if (!"true".equals(needCheckPlayAuth)) {// 无需启用购买授权检测
			Log.d(TAG, "根据系统设置无需进行购买授权检测:" + needCheckPlayAuth);
			toPlay(contentId, band, clipId, 0);
		} else {
			Log.d(TAG, "必须进行购买授权检测：" + needCheckPlayAuth);
			doPlayAuth(channelId,"" + contentId, new Event() {
				@Override
				public void onFinished(Object object) {
					JSONObject playAuth;
					try {
						// A true "success" plays and a false one opens the order path. A missing
						// key or malformed JSON throws JSONException, which is only printed, so
						// neither playback nor ordering starts.
						playAuth = new JSONObject((String) object);
						boolean auth = playAuth.getBoolean("success");
						if (auth) {
							toPlay(contentId, band, clipId, 0);
						} else {
							toOrder(channelId, contentId, band, clipId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// === 播放 ====//
	/**
	 * 使用内嵌式页面进行支付
	 */
	public void toOrder(final String channelId, final String contentId, final String band, final int clipId) {
		// With the web-view flag set, the order screen opens straight away; otherwise the order
		// service decides first whether a purchase is needed.
		if (ComParams.USE_WEB_VIEW_FOR_ORDER) {
			Intent intent = new Intent(this, OrderAcitivity.class);
			intent.putExtra("channelId", channelId);
			// contentId travels under the key "connentId"; readers of this intent must use that
			// exact key.
			intent.putExtra("connentId", contentId);
			intent.putExtra("band", band);
			intent.putExtra("clipId", clipId);
			this.startActivity(intent);
		} else {
			// Parameters are appended directly after HTTP_ORDERLIST, so that constant must already
			// end with "?" or "&"; values are not URL-encoded.
			StringBuilder builder = new StringBuilder(ComParams.HTTP_ORDERLIST);
			builder.append("u_serId=").append(User.getPhone(this));
			builder.append("&").append("token=").append(User.getToken(this));
			builder.append("&").append("contentId=").append(contentId);
			builder.append("&").append("channelId=").append(channelId);
			
			// the request URL carries the token, so only the non-secret parts are logged
			ULog.i("contentId=" + contentId + "&channelId=" + channelId);
			
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.GET, builder.toString(),new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Balances the show() in onStart.
					waitingDialog.dismiss();
					ULog.d("尝试购买返回成功："+responseInfo.result);
					OrderBean bean = new Gson().fromJson(responseInfo.result,OrderBean.class);
					ULog.d(bean.toString());
					// Success with a non-empty product list opens the order screen carrying the
					// OrderBean; a null or empty list plays directly. Failure shows the first
					// error entry as a toast.
					if(bean.isSuccess()){
						if(bean.getProducts()!=null&&bean.getProducts().size()>0){//说明需要购买
							Intent intent = new Intent(BaseActivity.this,OrderAcitivity.class);
							intent.putExtra("order", bean);
							intent.putExtra("channelId", channelId);
							intent.putExtra("connentId", contentId);
							intent.putExtra("band", band);
							intent.putExtra("clipId", clipId);
							BaseActivity.this.startActivity(intent);
						}else{//不需要购买，直接播放
							toPlay(contentId, band, clipId, 0);
						}
					}else{
						Toast.makeText(BaseActivity.this, (CharSequence) bean.getError().get(0), Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onStart() {
					Log.d(TAG, "准备开启http请求....");
					waitingDialog.show();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the dialog is closed and nothing else is reported to the user.
					waitingDialog.dismiss();
				}
			});
		}
		
	}
	
	/**
	 * 调用播放器进行播放
	 */
	public void toPlay(final String conntentId,final String band,final int clipId,int tryDur) {
		// Builds the play URL from the token, phone, content, bandwidth and clip. A clipId below 1
		// is sent as 1: clipId 0 gives "clipId=1", while 3 stays 3. finish() then closes this
		// activity once the player is started.
		VideoPlayerActivity.toPlay(this, 
				new StringBuilder()
				.append(ComParams.HTTP_PLAYURL).append("token=").append(User.getToken(this))
				.append("&").append("phone=").append(User.getPhone(this))
				.append("&").append("contentId=").append(conntentId)
				.append("&").append("bandwidth=").append(band)
				.append("&").append("clipId=").append(clipId<1?1:clipId) 
				.append("&tryDur=").append(tryDur)
				.toString(), bean);
		this.finish();
	}
	// === 播放 ====//

	public boolean setClickHandler(int rId, OnClickListener onClickListener) {
		// Returns false without logging when the id is not in the current layout.
		View view = findViewById(rId);
		if (view != null) {
			view.setOnClickListener(onClickListener);
			return true;
		}
		return false;
	}

	public static boolean setClickHandler(View parent, int rId,
			OnClickListener onClickListener) {
		View view = parent.findViewById(rId);
		if (view != null) {
			view.setOnClickListener(onClickListener);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when the visibility was applied; a missing view logs a warning and any
	 * exception logs an error.
	 */
	public boolean setVisibleOf(int rId, int visible) {
		try {
			final View v = this.findViewById(rId);
			if(v!=null){
				v.setVisibility(visible);
				return true;
			}else{
				Log.w(TAG, "无法找到资源：rId=" + rId);
			}
		} catch (Exception e) {
			Log.e(TAG, "无法设置资源" + rId + "可视状态到“" + visible + "”");
		}
		return false;
	}

	/**
	 * A null parent or missing view returns false silently.
	 */
	public static boolean setVisibleOf(View parent, int rId, int visible) {
		try {
			View v = null;
			if (parent != null) {
				v = parent.findViewById(rId);
			}
			if (v != null) {
				v.setVisibility(visible);
				return true;
			}
		} catch (Exception e) {
			Log.e("BaseAcitivity.setTextOf", "无法设置资源" + rId + "可视状态到“"
					+ visible + "”");
		}
		return false;
	}
	
	/**
	 * 控制某视图选中/未选中的状态
	 * @param parent 父元素，如果是Activity的根容器了，可以传null
	 * @param rId 是视图Id
	 * @param selected 是选中状态
	 * @return 是否成功
	 */
	public boolean setSelectedOf(View parent, int rId, boolean selected){
		// A null parent makes the lookup run against this activity's layout.
		try {
			View v = null;
			if (parent != null) {
				v = parent.findViewById(rId);
			} else {
				v = this.findViewById(rId);
			}
			if (v != null) {
				v.setSelected(selected);
				return true;
			}
		} catch (Exception e) {
			Log.e("BaseAcitivity.setTextOf", "无法设置资源" + rId + "选中状态到“"
					+ selected + "”");
		}
		return false;
	}
	
	/**
	 * The size is in raw pixels (COMPLEX_UNIT_PX), not sp; a view that is not a TextView throws
	 * ClassCastException, which is caught and logged, and false is returned.
	 */
	public boolean setTextSizeOf(int rId, float pixSize) {
		boolean result = false;
		try {
			TextView tv = (TextView) this.findViewById(rId);
			if (tv != null){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,pixSize);
				result = true;
			}
		} catch (Exception e) {
			Log.e("BaseAcitivity.setTextOf", "无法设置资源" + rId + "到“" + pixSize + "”");
		}
		return result;
	}
	
	public boolean setTextOf(int rId, String text) {
		try {
			TextView tv = (TextView) this.findViewById(rId);
			if (tv != null){
				tv.setText(text);
				return true;
			}
		} catch (Exception e) {
			Log.e("BaseAcitivity.setTextOf", "无法设置资源" + rId + "到“" + text + "”");
		}
		return false;
	}

	public static boolean setTextOf(View view, int rId, String text) {
		try {
			if (view != null) {
				TextView tv = (TextView) view.findViewById(rId);
				if (tv != null){
					tv.setText(text);
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("BaseAcitivity.setTextOf", "无法设置资源" + rId + "到“" + text + "”");
		}
		return false;
	}	
	
	/**
	 * color is used directly as an ARGB value, while setTextColorByColorId takes a colour resource
	 * id and resolves it through getResources().getColor.
	 */
	public boolean setTextColor(View parent,int rId, int color){
		try {
			TextView t;
			if(parent==null){
				t = (TextView) findViewById(rId);
			}else{
				t = (TextView) parent.findViewById(rId);
			}
			if(t!=null){
				t.setTextColor(color);
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "无法设置资源" + rId + "颜色到“" + color + "”");
		}
		return false;
	}
	
	public boolean setTextColorByColorId(View parent,int rId, int color){
		try {
			TextView t;
			if(parent==null){
				t = (TextView) findViewById(rId);
			}else{
				t = (TextView) parent.findViewById(rId);
			}
			if(t!=null){
				t.setTextColor(this.getResources().getColor(color));
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "无法设置资源" + rId + "颜色到“" + color + "”");
		}
		return false;
	}
	
	/**
	 * 设置某一个资源为选中状态
	 * @param selectedId 选中的目标
	 * @param ids 一系列目标的ID
	 * @return 是否发生了设置
	 */
	public boolean setSelected(int selectedId, int[] ids) {
		// Searches from the root view of the content area, falling back to the decor view's
		// content view.
		View parentView = findViewById(android.R.id.content).getRootView();	
		if(parentView==null){
			parentView = getWindow().getDecorView().findViewById(
			          android.R.id.content);
		}
		return setSelected(parentView, selectedId, ids);
	}
	
	/**
	 * Selects only the view whose id equals selectedId and deselects the rest. For ids {A,B,C}
	 * with selectedId B, A and C become unselected, B selected, and the result is true; if
	 * selectedId is not in ids, all are deselected and false is returned.
	 */
	public static boolean setSelected(View parentView, int selectedId, int[] ids){
		boolean result=false;
		if (parentView != null) {
			if (ids != null && ids.length > 0) {
				for (int id : ids) {
					View view = parentView.findViewById(id);
					if(id==selectedId){
						result = true;
						view.setSelected(true);
					}else{
						view.setSelected(false);
					}
				}
			} 
			
		} 
		return result;
		
	}
	
	/**
	 * Inner (non-static) class, so each instance needs an enclosing BaseActivity; callers override
	 * worker, and error shows a long toast by default.
	 */
	public class HttpResultWorker{
		private Context context;
		public HttpResultWorker(Context context){
			this.context = context;
		}
		/**
		 * 这是工作的方法，当成功从服务器取到数据后，会被调用
		 * @param result 从服务器取到的数据
		 */
		public void worker(String result){
			
		}
		/**
		 * 当出错时，会调用的方法
		 * @param msg 错误消息
		 */
		public void error(String msg){
			Toast.makeText(context, "发生错误：" + msg, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Sends a GET and hands the raw body to worker.worker or the failure message to worker.error;
	 * no waiting dialog is involved.
	 */
	public static void getHttpResult(String url,final HttpResultWorker worker){
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				worker.worker(responseInfo.result);//取到结果，由调用方进行处理
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				worker.error(msg);
			}
		});
	}
	
	/**
	 * 打开外部链接
	 * @param url 外部链接Uri
	 * @param context 对话框所属的环境，可以传Activity实例
	 */
	public static void openExtraLink(String url,Context context){
		try {
			// NEW_TASK lets a non-activity context start the viewer, and EXCLUDE_FROM_RECENTS
			// keeps it off the recent-tasks list; any exception, such as no app handling the URL,
			// becomes a short toast.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context, "无法打开外链，可能是有错误发生：" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	/**
	 * 打开外链
	 * @param url 外部链接的地址
	 * @param message 要提示用户的信息
	 * @param context 所属环境，如果是Activity可以直接传递它
	 */
	public static void openExtraLink(final String url,String message,final Context context){
		// A null or whitespace-only message opens the link at once; otherwise the link opens only
		// when the user confirms the dialog.
		if(message==null||"".equals(message.trim())){
			Log.d(BaseActivity.class.getSimpleName(), "没有提示信息！直接打开外链！");
			openExtraLink(url, context);
			return;
		}
		// Turns the two-character sequence backslash-n into a real newline, so a message "a\nb"
		// written with a literal backslash is shown on two lines.
		final String text = message.replace("\\n", "\n");
		List<TextViewMessage> list = new ArrayList<TextViewMessage>(1);
		list.add(new TextViewMessage(R.id.tv_msg, text));
		OnClickListener confirmHandler = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openExtraLink(url, context);
			}
		};
		MessageBox.confirm(context, R.layout.dialog_message_box_link_confirm, 
				list, confirmHandler, true);
	}
	
	public void doPlayAuth(String channelId,String contentId,final Event event){
		// HTTP_PLAYAUTH must end with "?" or "&" since "userId=" is appended directly; the version
		// goes out as "android_" plus the APK version, e.g. "android_2.1".
		StringBuilder builder = new StringBuilder(ComParams.HTTP_PLAYAUTH);
		builder.append("userId=").append(User.getPhone(this));
		builder.append("&contentId=").append(contentId);
		builder.append("&channelId=").append(channelId);
		builder.append("&version=android_").append(Util.getAPKVersion(this));
		
		ULog.i("准备访问鉴权接口：" + builder.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, builder.toString(), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				waitingDialog.dismiss();
				Log.d(TAG, "访问鉴权接口成功，返回结果是：" + responseInfo.result);
				
				// The raw response string is passed to the event; toPlayAuth parses it as JSON.
				event.onFinished(responseInfo.result);
			}
			
			@Override
			public void onStart() {
				Log.d(TAG, "准备开启http请求" + getRequestUrl());
				waitingDialog.show();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ULog.i("RequestCallBack.onFailure");
				waitingDialog.dismiss();
			}
		});
	}
}
