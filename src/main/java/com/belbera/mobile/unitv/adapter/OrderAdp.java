package com.belbera.mobile.unitv.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.interf.OrderResult;
import com.belbera.mobile.lib.BaseActivity;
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

import java.util.List;
import java.util.Map;

/**
 * 可订购产品列表（OrderBean.getProducts()，每个产品的键：id、name、price、type、desc）。
 * 点击“订购”弹出确认框，填写手机号和短信验证码后提交订购。
 */
public class OrderAdp extends BaseAdapter {

	private static final String TAG = "OrderAdp";

	private Activity context;
	private List<Map<String, String>> products;
	private String contentId;
	private String channelId;
	private OrderResult orderResult;

	public OrderAdp(Activity context, List<Map<String, String>> products, String contentId, String channelId) {
		this.context = context;
		this.products = products;
		this.contentId = contentId;
		this.channelId = channelId;
	}

	public void setOrderResult(OrderResult orderResult) {
		this.orderResult = orderResult;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fragment_order_adp_item, parent, false);
		}
		final Map<String, String> product = products.get(position);
		BaseActivity.setTextOf(view, R.id.order_tv_product_name, product.get("name"));
		BaseActivity.setTextOf(view, R.id.order_tv_product_price, product.get("price"));
		BaseActivity.setTextOf(view, R.id.order_tv_product_type, product.get("type"));
		BaseActivity.setTextOf(view, R.id.order_tv_product_desc, product.get("desc"));
		BaseActivity.setClickHandler(view, R.id.order_tv_sub, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderDialog(product);
			}
		});
		return view;
	}

	/**
	 * 订购确认框
	 */
	private void showOrderDialog(final Map<String, String> product) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_order_dialog);
		TextView label = (TextView) dialog.findViewById(R.id.orderDialogConfirmLabel);
		label.setText("您将订购“" + product.get("name") + "”，价格：" + product.get("price"));
		final EditText etPhone = (EditText) dialog.findViewById(R.id.order_et_userName);
		final EditText etAuthCode = (EditText) dialog.findViewById(R.id.order_et_authCode);
		etPhone.setText(User.getPhone(context));

		dialog.findViewById(R.id.order_tv_get_authcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				if ("".equals(phone)) {
					Toast.makeText(context, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				getAuthCode(phone);
			}
		});
		dialog.findViewById(R.id.order_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				String authCode = etAuthCode.getText().toString().trim();
				if ("".equals(phone)) {
					Toast.makeText(context, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(authCode)) {
					Toast.makeText(context, "请输入验证码！", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				subscribe(product, phone, authCode);
			}
		});
		dialog.findViewById(R.id.order_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void getAuthCode(String phone) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, ComParams.HTTP_AUTHCODE + "phone=" + phone,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String msg;
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							msg = json.optString("message",
									json.optBoolean("success") ? "验证码已发送，请注意查收短信！" : "获取验证码失败！");
						} catch (JSONException e) {
							msg = "获取验证码失败！";
						}
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络异常，获取验证码失败！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 提交订购，结果交给OrderResult
	 */
	private void subscribe(Map<String, String> product, String phone, String authCode) {
		StringBuilder url = new StringBuilder(ComParams.HTTP_SUBSCRIPTION_PRODUCT);
		url.append("phone=").append(phone);
		url.append("&token=").append(User.getToken(context));
		url.append("&verifyCode=").append(authCode);
		url.append("&productId=").append(product.get("id"));
		url.append("&contentId=").append(contentId);
		url.append("&channelId=").append(channelId);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				boolean success = false;
				String msg = "订购失败！";
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					success = json.optBoolean("success");
					msg = json.optString("message", success ? "订购成功！" : msg);
				} catch (JSONException e) {
					Log.e(TAG, "无法解析订购结果：" + responseInfo.result);
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				if (orderResult != null) {
					if (success) {
						orderResult.successed();
					} else {
						orderResult.failed();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络异常，订购失败！", Toast.LENGTH_SHORT).show();
				if (orderResult != null) {
					orderResult.failed();
				}
			}
		});
	}
}
