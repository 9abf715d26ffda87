/*
 * Dialog offering two WeChat share targets, chat and Moments, for one web page link whose title,
 * description and optional thumbnail are fixed at construction. init inflates the layout, creates
 * the IWXAPI instance and attaches the two share listeners plus a close handler. Either share
 * listener calls shareTo with its scene, which builds a web page message, shrinks the thumbnail to
 * fit 72x72, sends the request through the API and then dismisses the dialog whatever the send
 * result.
 */
package com.belbera.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belbera.mobile.unitv.R;
import com.belbera.util.ImageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 自定义分享Dialog<br>
 * 支持微信分享到朋友圈和好友
 * 
 * 
 */
public class ShareDialog extends Dialog {
	
	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getSimpleName();
	
	/**
	 * 提供分享功能的微信API
	 */
	IWXAPI api;

	/**
	 * 缩略图
	 */
	private Bitmap thumb;
	
	/**
	 * 目标链接
	 */
	private String url;
	
	/**
	 * 分享显示的标题
	 */
	private String title;
	
	/**
	 * 分享显示的说明
	 */
	private String desc;

	public ShareDialog(Context context, Bitmap thumb, String url, String title, String description) {
		super(context, R.style.myDialogTheme);
		// Stored before init, though read only later when a share icon is clicked.
		this.thumb = thumb;
		this.url = url;
		this.title = title;
		this.desc = description;
		init();
	}

	public void init() {
		setContentView(R.layout.dialog_share);
		
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(getContext(), "WECHAT_APP_ID");
		
		ImageView ivShareToMoments = (ImageView) findViewById(R.id.ivShareToMoments);
		ImageView ivShareToWeChat = (ImageView) findViewById(R.id.ivShareToWeChat);
		ImageView ivClose = (ImageView) findViewById(R.id.ivClose);

		// Each view is optional; a layout without one simply lacks that action.
		if (ivShareToMoments != null) {
			ivShareToMoments.setOnClickListener(clickOnShareToMoments);
		}

		if (ivShareToWeChat != null) {
			ivShareToWeChat.setOnClickListener(clickOnShareToWeChat);
		}
		
		if (ivClose != null) {
			ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();					
				}
			});
		}
	}
	
	private String buildTransaction(final String type) {
		// Builds a per-request id from the type prefix followed by the current milliseconds; a
		// null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	}
	
	
	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * the constructor calls init.
	 */
	private View.OnClickListener clickOnShareToMoments = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			shareTo(SendMessageToWX.Req.WXSceneTimeline);			
		}
	};
	
	private View.OnClickListener clickOnShareToWeChat = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			shareTo(SendMessageToWX.Req.WXSceneSession);			
		}
	};
	
	/**
	 * 分享至微信用户或朋友圈
	 * @param scene SendMessageToWX.Req.WXSceneSession 或 SendMessageToWX.Req.WXSceneTimeline
	 */
	private void shareTo(final int scene) {
		// 创建WXWebpageObject对象，设置要分享的链接
		WXWebpageObject webpage = new WXWebpageObject();		
		webpage.webpageUrl = url;

		//创建WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		
		// Only the Moments scene with a non-empty description appends it to the title after two
		// spaces: title "News" and desc "Today" give "News  Today"; chat keeps the plain title.
		if ((scene == SendMessageToWX.Req.WXSceneTimeline) && desc != null && !"".equals(desc)) {//分享至朋友圈
			msg.title = title + "  " + desc;
		}
		msg.description = desc;
		
		if (thumb != null) {
			//裁剪图片大小为72*72像素以内
			Bitmap smallPic; 
			// A 60x40 bitmap passes unchanged, while 200x72 exceeds the width limit and goes to
			// resize.
			if (thumb.getWidth() <= 72 && thumb.getHeight() <= 72) { //大小满足要求
				smallPic = thumb;
				Log.d(TAG, "缩略图无需处理，大小为：" + smallPic.getWidth() + "x" + smallPic.getHeight());
			} else {
				//处理生成缩略图
				smallPic = ImageUtils.resize(thumb, 72, 72);
				if (smallPic != null) {
					Log.d(TAG, "处理后的缩略图大小为：" + smallPic.getWidth() + "x" + smallPic.getHeight());
				} else { //处理失败
					Log.e(TAG, "缩略图处理处理发生异常！");
					// Falls back to the full-size bitmap when resizing returns null.
					smallPic = thumb;
				}
			}
			
			//生成压缩的byte数组
			msg.thumbData = ImageUtils.bmpToByteArray(smallPic, smallPic != thumb);
			if (msg.thumbData != null) {
				Log.d(TAG, "缩略图占用空间大小为：" + msg.thumbData.length);
			} else {
				Log.e(TAG, "缩略图生成数组时有异常！");
			}
		} else {
			Log.e(TAG, "缩略图为空！");
		}
		
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = scene;
		
		// 调用api接口发送数据到微信
		boolean success = api.sendReq(req);		
		if (success) {
			Log.d(TAG, "发送成功！");
		} else {
			Log.e(TAG, "发送失败！");
		}		
		
		// Closes the dialog after both successful and failed sends; the result is only logged.
		dismiss();
	}
}
