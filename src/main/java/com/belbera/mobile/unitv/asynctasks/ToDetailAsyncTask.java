package com.belbera.mobile.unitv.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;

/**
 * 获取影片详情（detail.jsp），成功后打开详情页UnitvDetailActivity
 */
public class ToDetailAsyncTask extends AsyncTask<String, Void, DetailBean> {

	private static final String TAG = "ToDetailAsyncTask";

	private Context context;
	private String channelId;
	private Long contentId;
	private boolean returnToLoadingActivity;
	private ProgressDialog progDialog;

	public ToDetailAsyncTask(Context context, String channelId, Long contentId) {
		this(context, channelId, contentId, false);
	}

	/**
	 * @param returnToLoadingActivity 详情页退出时是否重新打开启动页（推送消息打开时）
	 */
	public ToDetailAsyncTask(Context context, String channelId, Long contentId,
			boolean returnToLoadingActivity) {
		this.context = context;
		this.channelId = channelId;
		this.contentId = contentId;
		this.returnToLoadingActivity = returnToLoadingActivity;
	}

	@Override
	protected void onPreExecute() {
		// A receiver context cannot show a dialog.
		if (context instanceof Activity) {
			progDialog = ProgressDialog.show(context);
			progDialog.setCancelable(true);
		}
	}

	@Override
	protected DetailBean doInBackground(String... params) {
		StringBuilder sb = new StringBuilder(ComParams.HTTP_DETAIL);
		sb.append("token=").append(User.getToken(context));
		sb.append("&").append("phone=").append(User.getPhone(context));
		if (channelId != null && !TextUtils.isEmpty(channelId.trim())) {
			sb.append("&").append("channelId=").append(channelId);
		}
		sb.append("&").append("contentId=").append(contentId);
		Log.d(TAG, "请求详情：" + sb.toString().replaceAll("token=[^&]*", "token=***"));
		try {
			String result = new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, sb.toString()).readString();
			return new Gson().fromJson(result, DetailBean.class);
		} catch (Exception e) {
			Log.e(TAG, "获取详情失败：" + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(DetailBean bean) {
		if (progDialog != null) {
			progDialog.dismiss();
		}
		if (bean == null || bean.getContent() == null) {
			Toast.makeText(context, "无法获取影片详情，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, UnitvDetailActivity.class);
		intent.putExtra(ComParams.INTENT_MOVIEDETAIL_BEAN, bean);
		intent.putExtra("returnToLoadingActivity", returnToLoadingActivity);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
