package com.belbera.rms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.util.DeviceUuidFactory;
import com.belbera.util.HttpException;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 静态工具类
 */
public class Utils {
	
	public static String getAgent(Context context){
		return getAgent(context,true);
	}
	
	/**
	 * 构造网络请求时用于标识请求来源的Agent字符串
	 * 
	 * @param context
	 * @return
	 */
	public static String getAgent(Context context, boolean needEncodeToUrl){
		// Format is "AcmeAndroidPlayer <apk version>(Linux;Android <release>;<model>)"; with
		// needEncodeToUrl it is form-encoded, so spaces become '+'.
		String userAgent = "AcmeAndroidPlayer "
				+ Util.getAPKVersion(context) + "(Linux;Android "
				+ Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
		if(needEncodeToUrl){
			try {
				userAgent = URLEncoder.encode(userAgent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return userAgent;
	}
	
	/**
	 * 获取UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context){
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
		return deviceUuidFactory.getDeviceUuid().toString();
	}
	
	/**
	 * 向服务器校验token<p>
	 * 
	 * 成功时保存服务器返回的phone和token，失败时清空登录信息；<p>
	 * 
	 * context为MainActivity时，最后调用其initLoginView()
	 * 
	 * @param context 调用处的上下文
	 */
	public static void checkToken(final Context context) {
		// unikey is a fresh random UUID without hyphens, 32 hex characters, so each request URL
		// differs.
		String url = ComParams.HTTP_VERIFY_TOKEN
				+ "phone=" + User.getPhone(context)
	           	+ "&token=" + User.getToken(context)
	           	+ "&uuid=" + getDeviceId(context)
	           	+ "&unikey=" + UUID.randomUUID().toString().replace("-", "");
		
		// The unencoded agent is built once and cached in ComParams.userAgent for later requests.
		String userAgent = ComParams.userAgent;
		if(userAgent == null){
			userAgent = getAgent(context, false);
			ComParams.userAgent = userAgent;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configUserAgent(userAgent);

		final String TAG = context.getClass().getSimpleName();

		Log.e(TAG, "即将访问" + ComParams.HTTP_VERIFY_TOKEN);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            //请求成功后响应
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				JsonParser jp = new JsonParser();
				Log.e(TAG, "收到服务器的返回消息：" + responseInfo.result);
				JsonObject result = (JsonObject) jp.parse(responseInfo.result);
				
				// The response must carry a "success" member; any value other than the string
				// "true" takes the clearing branch.
				if ("true".equals(result.get("success").getAsString())) {
					String phone = getJsonObjectString(result, "phone", null);
					if(phone != null && !"".equals(phone.trim())){
						User.savePhone(context, phone.trim());
						// The token is stored only when a non-blank phone came back; the phone is
						// stored trimmed, the token as received.
						String token = getJsonObjectString(result,"token",null);
						if(token != null && !"".equals(token.trim())){
							User.saveToken(context, token);
						}
					}
				} else {
					Log.e(TAG, "登录错误，清空登录信息！");
					// Empty strings mark the user as logged out.
					User.saveToken(context, "");
					User.savePhone(context, "");
					JsonElement messageEle = result.get("message");
					if (messageEle != null) {
						String message = messageEle.getAsString();
						if (message != null && !"".equals(message)) {
							Toast.makeText(context, message, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
				// Runs after either branch; onFailure does nothing, so on a network error the
				// stored login is kept and the view is not refreshed.
				if (context instanceof com.belbera.mobile.unitv.activity.UnitvMainActivity) {
					com.belbera.mobile.unitv.activity.UnitvMainActivity main = (com.belbera.mobile.unitv.activity.UnitvMainActivity) context;
					main.initLoginView();
				}
			}

			//请求之前回调
			@Override
			public void onStart() {
			}

			//请求失败后响应
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * Json的节点名存在时取其值，否则返回defaultValue<p>
	 * 
	 * @param src
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static String getJsonObjectString(JsonObject src, String name,
			String defaultValue) {
		String result = defaultValue;
		JsonElement element = src.get(name);
		// Only a missing member yields defaultValue; a member holding JSON null or an object makes
		// getAsString throw.
		if (element != null) {
			result = element.getAsString();
		}
		return result;
	}
	
	/**
	 * 卸载应用
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void uninstallAPK(Context context,String packageName) {
	        Uri packageUri = Uri.parse("package:"+packageName);  
	        Intent intent = new Intent(Intent.ACTION_DELETE,packageUri);  
	        // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity.
	        context.startActivity(intent);  

	}
	
	/**
	 * 判断应用是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean appExists(Context context, String packageName){    
        if(packageName!=null && !"".equals(packageName)){    
            try{    
                // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so
                // those count as existing.
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;    
            }catch(PackageManager.NameNotFoundException e){    
                return false;    
            }    
        }    
        return false;    
    } 
}
