package com.belbera.mobile.lib;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.util.HttpException;
import com.belbera.util.StringUtils;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds the GSLB query from the media URL plus stored user data, then fetches the play address.
 */
public class GslbWorker {
	public static String TAG=GslbWorker.class.getSimpleName();
	/**
	 * 通过GSLB服务器获取电视剧或者栏目的清晰度访问路径
	 * @param mediaUrl 获取地址来源（也就是GSLB的URL）
	 * @param clipId 当访问的是电视剧时，通过此参数获取对应视频的某一集的访问地址。取值小于0时使用mediaUrl内置的参数
	 * @param bandwidth 清晰度，为空时使用mediaUrl内置的参数，再没有则为Media_Url_Source
	 * @param clientType 客户端类型，为空时为http
	 * @param player 回调，在调通GSLB接口后回调播放接口
	 * @param context 当前的Activity参数上下文
	 * @return 返回获取访问的状态，200表示正确
	 */
	public static int getGslbPlayUrlOfMedia(final String mediaUrl,int clipId,String bandwidth,String clientType,final GslbPlayer player,final Context context){
		//1、获取地址访问参数，定义一个空字符串
		String getParameter="";
		//2、token，令牌
		/*从地址参数中提取token字符串*/
		String token=StringUtils.getParameter(mediaUrl, "token");
		// Token is appended only when the URL lacks one, so an existing value is never duplicated.
		if(token==null){
			token=User.getToken(context);
			if(token!=null){getParameter+="&token="+token;}
		}
		//3、jsonFormat，返回结果为json格式
		/*从地址参数中提取jsonFormat字符串*/
		String jsonFormat=StringUtils.getParameter(mediaUrl, "jsonFormat");
		if(jsonFormat==null){getParameter+="&jsonFormat=true";}
		//4、phone，移动电话号码或者用户ID
		String phone=StringUtils.getParameter(mediaUrl, "phone");
		// Falls back to the user ID when no phone is stored; nothing is appended if both are null.
		if(phone==null){
			phone=User.getPhone(context);
			if(phone==null){phone=User.getUserId(context);}
			if(phone!=null){getParameter+="&phone="+phone;}
		}
		//5、contentId，影片ID
		long contentId=StringUtils.getLongParameter(mediaUrl, "contentId", -1);
		//6、clipId，当前访问的电视剧集数，默认是1
		int _clipId=clipId;
		//先取入参clipId的值，取不到才使用地址参数
		if(_clipId<0){
			_clipId=StringUtils.getIntParameter(mediaUrl, "clipId",1);
			if(_clipId<0)_clipId=StringUtils.getIntParameter(mediaUrl, "clipNo", 1);
		}
		// Appended after the URL's own clipId; the last one counts.
		if(_clipId>0){
			getParameter+="&clipId="+_clipId;
		}
		//7、bandwidth，清晰度，默认Media_Url_Source
		if(bandwidth==null||"".equals(bandwidth)){bandwidth=StringUtils.getParameter(mediaUrl, "bandwidth");}
		else{getParameter+="&bandwidth="+bandwidth;}
		// A bandwidth already present in mediaUrl is in the query; the caller's is appended after
		// it (the last one counts), the default only when neither is given.
		if(bandwidth==null||"".equals(bandwidth)){bandwidth="Media_Url_Source";
			getParameter+="&bandwidth="+bandwidth;}
		//8、clientType，访问协议，默认http
		if(clientType==null||"".equals(clientType)){clientType="http";}
		getParameter+="&clientType="+clientType;
		String interfaceUrl = mediaUrl;
		Log.d(TAG, "准备获取访问结果："+"clientType="+clientType+",banwidth="+bandwidth+",contentId="+contentId+",clipId="+_clipId);
		if(!"".equals(getParameter)){//判断参数是否最终为空字符串
			if(!interfaceUrl.contains("?")){
				interfaceUrl+="?";}else{
					interfaceUrl+="&"; }
			 
		}
		interfaceUrl+=getParameter;
		//访问
		HttpUtils httpUtils=new HttpUtils();
		String UA=ComParams.userAgent;
		// Used when no user agent was configured globally. It is built from the APK version, the
		// Android release and the device model.
		if(UA==null)UA="FortuneAndroidPlayer "+Util.getAPKVersion(context)+"(Linux;Android "+android.os.Build.VERSION.RELEASE+";"+android.os.Build.MODEL+")"; 
		//设置user-agent
		httpUtils.configUserAgent(UA);
		//日志中不输出token的值
		Log.d(TAG, "准备访问："+interfaceUrl.replaceAll("token=[^&]*", "token=***"));
		// The request is asynchronous; results arrive only through the callbacks below.
		httpUtils.send(HttpRequest.HttpMethod.GET, interfaceUrl, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
					
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.d(TAG,"onSuccess  -- "+responseInfo.result);
				//1、使用JSONTokener解析返回的结果
				   JSONTokener jsonParser = new JSONTokener(responseInfo.result);   
				   try {
					//2、取得解析后的JSON对象
					JSONObject reply = (JSONObject) jsonParser.nextValue();
					//3、取得对应key的值，key不存在时为null
					Object success= reply.opt("success");
					
					// Compared via toString so both a JSON boolean true and the string "true"
					// count as success.
					if(success!=null&&"true".equals(success.toString())){
						String url = (String) reply.get("url");
						player.onGSLBSuccess(url);
					}else{
						Object errr=reply.opt("error");
						// Default message when the server sends no error text.
						if(errr==null)errr="无法获取影片连接，可能是该清晰度的内容还没有编码完成！请耐心等待后台编码！";
						player.onGSLBError(mediaUrl,errr.toString());
					}
				
				} catch (JSONException | ClassCastException e) {
					// An unparsable body or a reply without url is shown as a toast and reported
					// to the player as an error.
					Toast.makeText(context, e.getMessage(),Toast.LENGTH_LONG).show();
					Log.e(TAG, "无法获取播放连接！");
					player.onGSLBError(mediaUrl, "无法获取播放连接！");
				} 
				   
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures report the original mediaUrl, not the expanded one.
				player.onGSLBError(mediaUrl, msg);
			}
		});
		
		// Always 200; the real outcome is known only through the player callbacks.
		return 200;
	}
}
