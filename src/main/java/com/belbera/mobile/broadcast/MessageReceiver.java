/*
 * Handles Mi push callbacks for pass-through messages, notification arrival and clicks, command
 * results and registration results. Each callback overwrites instance fields such as the topic,
 * alias and registration id, and in this code those fields are only read back when building log
 * text. A notification click either starts ToDetailAsyncTask when a positive contentId is found,
 * or opens LoadingAcitivity with a message to display. A successful registration subscribes to a
 * topic chosen from ComParams.MODE and then binds the logged-in user's account through
 * setUserAccount.
 */
package com.belbera.mobile.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.activity.LoadingAcitivity;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.util.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MessageReceiver extends PushMessageReceiver {
	// 消息返回码
	private long mResultCode = -1;
	// 消息注册id
	private String mRegId;
	// 消息的内容
	private String mMessage;
	// 消息起始时间
	private String mStartTime;
	// 消息结束时间
	private String mEndTime;
	// 别名
	private String mAlias;
	// 账号
	private String mUserAccount;
	// 设置分类
	private String mTopic;
	// 消息的处理过程
	private String mCommand;
	// 消息处理解释内容
	private String mReason;
	
	private String TAG=this.getClass().getSimpleName();
	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		// The topic takes precedence: the alias is only stored when the topic is empty, and if
		// both are empty neither field changes, so earlier values stay in place.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		Log.d( TAG, "收到服务器消息onReceivePassThroughMessage："
				+ "topic=" + mTopic);
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {// 话题订阅
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		String log = "收到服务器消息onNotificationMessageClicked：" + "topic="
				+ mTopic + "," + "mAlias=" + mAlias + "\n" + ",category="
				+ message.getCategory() + ",content=" + message.getContent()
				+ ",description=" + message.getDescription() + ",userAccount="
				+ message.getUserAccount() + ",messageId="
				+ message.getMessageId();

		// Every extra is appended to the log line as key=value after the fixed fields.
		Map<String, String> extras = message.getExtra();

		for (String key : extras.keySet()) {
			String value = extras.get(key);
			log = log + "," + key + "=" + value;
		}
		Log.d( TAG, log);
		String content = message.getContent();
		// Ids are first parsed from the content string with -1 as the default, and the extras are
		// consulted only when the content gave a negative value. For example, content without
		// contentId but extras contentId="123" gives 123 and opens the detail. Content with
		// contentId=0 skips the fallback, because 0 is not negative, and then goes to the loading
		// screen.
		long contentId = StringUtils.getLongParameter(content, "contentId", -1);
		long channelId = StringUtils.getLongParameter(content, "channelId", -1);
		if(contentId < 0){
			contentId = StringUtils.string2long(extras.get("contentId"),-1);
		}
		if(channelId < 0){
			channelId = StringUtils.string2long(extras.get("channelId"),-1);
		}
		// Only a strictly positive contentId leads to the detail. channelId is passed as text, so
		// a missing channel arrives as "-1".
		if(contentId>0){
			ToDetailAsyncTask task = new ToDetailAsyncTask(context, channelId
					+ "", contentId, true);
			task.execute();
		}else{
			String willDisplayMessage = StringUtils.getParameter(content
					, "message");
			// A null or blank message from the content falls back to the "message" extra, which
			// may itself be null and is then passed on as null.
			if(willDisplayMessage==null||"".equals(willDisplayMessage.trim())){
				willDisplayMessage = extras.get("message");
			}
			gotoLoading(context,willDisplayMessage);
		}
		
	}

	/**
	 * 转到启动界面
	 * @param context
	 * @param willDisplayMessage
	 * 将要展示的消息
	 */
	public void gotoLoading(Context context,String willDisplayMessage) {
		// The intent carries the message under "willDisplayMessage". NEW_TASK is required because
		// the activity is started from a receiver context rather than an activity, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recent-tasks list.
		Intent i = new Intent(context, LoadingAcitivity.class);
		i.putExtra("willDisplayMessage", willDisplayMessage);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				);

		context.startActivity(i);
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
			Log.d( TAG,
					"收到服务器消息onNotificationMessageArrived：" + "topic="
							+ mTopic + "," + "mAlias=" + mAlias);
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
			Log.d( TAG,
					"收到服务器消息onNotificationMessageArrived：topic为空，取alias!mTopic="
							+ mTopic + ",mAlias=" + mAlias);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or too-short argument list yields null rather than throwing. cmdArg2 is only
		// read by the accept-time branch.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		// Each known command stores its argument into the matching field only when the result code
		// is 0. A failure only logs, so the previous value is kept. A successful register also
		// binds the user account.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				Log.w(TAG,"onCommandResult收到注册成功的消息：COMMAND_REGISTER!mRegId=" + mRegId);
				this.setUserAccount(context);
			} else {
				Log.e(TAG,"onCommandResult收到注册失败的消息：COMMAND_REGISTER!失败！");
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				Log.w(TAG,"onCommandResult收到设置别名成功消息：COMMAND_SET_ALIAS!mAlias=" + mAlias);
			} else {
				Log.e(TAG, "onCommandResult收到设置别名失败消息：COMMAND_SET_ALIAS!失败了！");
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mUserAccount = cmdArg1;
				Log.w(TAG,
						"onCommandResult收到设置帐号成功消息：COMMAND_SET_ACCOUNT!mUserAccount="
								+ mUserAccount);
			} else {
				Log.e(TAG,
						"onCommandResult收到设置帐号失败消息：COMMAND_SET_ACCOUNT!");
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				Log.w(TAG, 
						"onCommandResult收到取消别名成功的消息：COMMAND_UNSET_ALIAS!mAlias="
								+ mAlias);
			} else {
				Log.e(TAG,
						"onCommandResult收到取消别名失败的消息：COMMAND_UNSET_ALIAS!结果失败！旧的mAlias="
								+ mAlias);
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				Log.w(TAG,
						"onCommandResult收到订购成功的消息：COMMAND_SUBSCRIBE_TOPIC!mTopic="
								+ mTopic);
			} else {
				Log.e(	TAG,
						"onCommandResult收到订购失败的消息：COMMAND_SUBSCRIBE_TOPIC!结果失败！旧的mTopic="
								+ mTopic);
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				Log.w(TAG,
						"onCommandResult收到取消订购成功的消息：COMMAND_UNSUBSCRIBE_TOPIC!mTopic="
								+ mTopic);
			} else {
				Log.e(TAG,
						"onCommandResult收到取消订购失败的消息：COMMAND_UNSUBSCRIBE_TOPIC!结果失败！旧的mTopic="
								+ mTopic);
			}
		} else if ("accept-time".equals(command)) {
			// The accept time keeps the first argument as the start and the second as the end.
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				Log.w(TAG,
						"onCommandResult收到服务器消息：COMMAND_SET_ACCEPT_TIME!mStartTime="
								+ mStartTime + ",mEndTime=" + mEndTime);
			} else {
				Log.e(TAG,
						"onCommandResult收到服务器消息：COMMAND_SET_ACCEPT_TIME!结果失败！");
			}
		} else {
			// Unrecognised commands are logged with every argument, with result code 0 reported as
			// success, followed by the message's own text.
			String log = "onReceiveRegisterResult收到服务器消息" + command + "：但还不能正确理解这个消息";
			List<String> args = message.getCommandArguments();
			if (args != null) {
				int l = args.size();
				for (int i = 0; i < l; i++) {
					log += "，arg" + i + "=" + args.get(i);
				}
			}
			log += "\n    执行结果：" + (message.getResultCode() == 0 ? "成功" : "失败");
			log += "\n    message={" + message.toString() + "}";
			Log.e(TAG, log);
		}
	}

	/**
	 * Binds the push account to the logged-in user. The phone number is preferred and the user id
	 * is used only when the phone is null. With neither, no account is set, and when nobody is
	 * logged in only the registration id is logged. Any exception is caught and printed, so the
	 * callbacks that call this never see it.
	 */
	public void setUserAccount(Context context) {
		try{
			if (context != null) {
				Log.w(TAG,"用户登录检查开始："+"packageName="+context.getPackageName());
				if(User.isLogined(context)){
					String userId = User.getPhone(context);
					if(userId ==null){
						userId = User.getUserId(context);
					}
					if(userId!=null){
						Log.w(TAG,"用户已经登录，设置用户接收消息账号："+userId);
						// The account is passed with a null third argument.
						MiPushClient.setUserAccount(context, userId, null);
					}else{
						Log.e(TAG,"用户登陆错误，不设置用户消息账号了！");
					}
					
					
				}else{
					Log.e(TAG,"onReceiveRegisterResult收到服务器消息COMMAND_REGISTER成功:"+"mRegId="
							+ mRegId);
				}
			} else {
				Log.e(TAG,"context为空，不能执行设置账号操作！");
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		// Only the register command is acted on here. Anything else is logged in the same format
		// as in onCommandResult.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				String topic;
				// The subscribed topic depends on ComParams.MODE. Any mode other than MODE_UNITV,
				// MODE_BJ or MODE_SX uses the enterprise topic.
				switch (ComParams.MODE) {
				case ComParams.MODE_UNITV:
					topic = "unitv";
					break;
				case ComParams.MODE_BJ:
					topic = "unitv_bj";
					break;
				case ComParams.MODE_SX:
					topic = "unitv_sx";
					break;

				default:
					topic = "unitv_enterprise";
					break;
				}
				// The topic subscription is sent first, and the account binding then follows
				// through setUserAccount, which onCommandResult's register branch also calls.
				MiPushClient.subscribe(context, topic, "示例科技");// 订阅消息
				Log.w(TAG, "订阅消息topic:" + topic);
				this.setUserAccount(context);

			}  else {
				// On failure mRegId still holds whatever an earlier success stored, possibly null,
				// and that value is what gets logged.
				Log.e(TAG,"onReceiveRegisterResult收到服务器消息COMMAND_REGISTER:" + "mRegId="
						+ mRegId);
			}
		}else {
			String log = "onReceiveRegisterResult收到服务器消息" + command + "：但还不能正确理解这个消息";
			List<String> args = message.getCommandArguments();
			if (args != null) {
				int l = args.size();
				for (int i = 0; i < l; i++) {
					log += "，arg" + i + "=" + args.get(i);
				}
			}
			log += "\n执行结果：" + (message.getResultCode() == 0 ? "成功" : "失败");
			log += "\n" + "message={" + message.toString() + "}";
			Log.e(TAG, log);
		}
	}
}
