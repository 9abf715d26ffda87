package com.belbera.mobile.unitv.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.util.HttpException;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号+验证码登录
 */
public class UnitvLoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 获取验证码和登录的结果
	 */
	public interface OnLoginAndVerify {
		void verify(boolean success, String msg);

		void login(boolean success, String msg);
	}

	private OnLoginAndVerify onLoginAndVerify;
	private EditText etPhone;
	private EditText etAuthCode;

	public void setOnLoginAndVerify(OnLoginAndVerify onLoginAndVerify) {
		this.onLoginAndVerify = onLoginAndVerify;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_unitv_login, container, false);
		etPhone = (EditText) rootView.findViewById(R.id.login_et_userName);
		etAuthCode = (EditText) rootView.findViewById(R.id.login_et_authCode);
		rootView.findViewById(R.id.login_tv_get_authcode).setOnClickListener(this);
		rootView.findViewById(R.id.login_btn_login).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv_get_authcode:
			getAuthCode();
			break;
		case R.id.login_btn_login:
			login();
			break;
		default:
			break;
		}
	}

	private void getAuthCode() {
		String phone = etPhone.getText().toString().trim();
		if ("".equals(phone)) {
			Toast.makeText(getActivity(), "请输入手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = ComParams.HTTP_AUTHCODE + "phone=" + phone;
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				boolean success = false;
				String msg = "";
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					success = json.optBoolean("success");
					msg = json.optString("message", success ? "验证码已发送，请注意查收短信！" : "获取验证码失败！");
				} catch (JSONException e) {
					msg = "获取验证码失败！";
				}
				showMessage(msg);
				if (onLoginAndVerify != null) {
					onLoginAndVerify.verify(success, msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG, "获取验证码失败：" + msg);
				showMessage("网络异常，获取验证码失败！");
				if (onLoginAndVerify != null) {
					onLoginAndVerify.verify(false, msg);
				}
			}
		});
	}

	private void login() {
		final String phone = etPhone.getText().toString().trim();
		String authCode = etAuthCode.getText().toString().trim();
		if ("".equals(phone)) {
			Toast.makeText(getActivity(), "请输入手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(authCode)) {
			Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = ComParams.HTTP_LOGIN + "phone=" + phone + "&verifyCode=" + authCode;
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				boolean success = false;
				String msg = "登录失败！";
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String token = json.optString("token", "");
					// A success without a token would not count as logged in (User.isLogined).
					success = json.optBoolean("success") && !"".equals(token);
					if (success) {
						User.savePhone(getActivity(), phone);
						User.saveToken(getActivity(), token);
						msg = "登录成功！";
					}
					msg = json.optString("message", msg);
				} catch (JSONException e) {
					Log.e(TAG, "无法解析登录结果：" + responseInfo.result);
				}
				if (!success) {
					showMessage(msg);
				}
				if (onLoginAndVerify != null) {
					onLoginAndVerify.login(success, msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG, "登录失败：" + msg);
				showMessage("网络异常，登录失败！");
				if (onLoginAndVerify != null) {
					onLoginAndVerify.login(false, msg);
				}
			}
		});
	}

	private void showMessage(String msg) {
		if (getActivity() != null && msg != null && !"".equals(msg)) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
