/*
 * Modal message dialog that fills one or more TextViews of a layout from TextViewMessage id/text
 * pairs and reports OK or Cancel clicks through an OnMessageBoxCallback. Every constructor calls
 * init, which inflates the layout and binds both buttons to this class's onClick. show then stores
 * the callback and decides whether Cancel is visible. The static alert and confirm helpers build
 * the message list, construct the box and show it in one call, wrapping a plain
 * View.OnClickListener as the OK handler.
 */
package com.belbera.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbera.mobile.unitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息框
 * 
 * 
 */
public class MessageBox extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Receives the clicked button after dismiss has been requested; neither method is called when
	 * the back key closes the box.
	 */
	public interface OnMessageBoxCallback {
		void onOk(View v);
		void onCancel(View v);
	}

	/**
	 * Id/text pairs kept from init; each id is looked up in the inflated layout.
	 */
	List<TextViewMessage> messages;
	
	/**
	 * The initializer runs before any constructor body, so the String constructors, which never
	 * assign this field, inflate this default layout.
	 */
	private int dialogLayoutId = R.layout.dialog_message_box;
	
	/**
	 * 确定按钮
	 */
	Button btnOk;
	
	/**
	 * 取消按钮
	 */
	Button btnCancel;
	/**
	 * 回调
	 */
	OnMessageBoxCallback callback;

	
	public MessageBox(Context context, int dialogLayoutId, List<TextViewMessage> messages) {
		super(context, R.style.myDialogTheme);
		// Assigned before init so that setContentView uses the caller's layout instead of the
		// default.
		this.dialogLayoutId = dialogLayoutId;
		init(messages);
	}
	
	public MessageBox(Context context, List<TextViewMessage> messages) {
		this(context, R.layout.dialog_message_box, messages);
	}

	public MessageBox(Context context, String message) {
		super(context, R.style.myDialogTheme);
		init(message);
	}

	public MessageBox(Context context, String message, int theme) {
		super(context, theme);
		init(message);
	}

	protected MessageBox(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(message);
	}
	
	 
	/**
	 * 显示消息框
	 */
	public static void alert(Context ctx, String message) {
		alert(ctx, message, null);
	}
	
	
	/**
	 * 显示有OnClickListener的消息框
	 */
	public static void alert(Context ctx, String message, View.OnClickListener onClickListener) {
		// An alert is a confirm with Cancel hidden; a null listener gives an OK button that only
		// closes the box.
		confirm(ctx, message, onClickListener, true);
	}
	
	public static MessageBox confirm(Context ctx, String message, View.OnClickListener onClickListener) {
		return confirm(ctx, message, onClickListener, false);
	}
	
	public static MessageBox confirm(Context ctx, int dialogLayoutId, List<TextViewMessage> messages, View.OnClickListener onClickListener, boolean hideCancelBtn) {
		MessageBox box = new MessageBox(ctx, dialogLayoutId, messages);
		// The wrapped callback is never null, so here Cancel's visibility depends only on
		// hideCancelBtn, and a Cancel click just dismisses.
		box.show(new OnMessageBoxCallback() {

			@Override
			public void onOk(View v) {
				if (onClickListener != null)
					onClickListener.onClick(v);				
			}

			@Override
			public void onCancel(View v) {
				
			}
		}, hideCancelBtn);
		return box;		
	}
	
	public static MessageBox confirm(Context ctx, String message, View.OnClickListener onClickListener, boolean hideCancelBtn) {
		List<TextViewMessage> messages = new ArrayList<TextViewMessage>(1);
		messages.add(new TextViewMessage(R.id.tv_msg, message));
		return confirm(ctx, R.layout.dialog_message_box, messages, onClickListener, hideCancelBtn);		
	}
	
	public void show() {
		// The no-argument show always hides Cancel and leaves any earlier callback in place.
		btnCancel.setVisibility(View.GONE);
		super.show();
	}
	
	public void show(OnMessageBoxCallback callback, boolean hideCancelBtn) {
		this.callback = callback;
		// Without a callback a Cancel click could do nothing beyond dismissing, so the button is
		// hidden in that case as well.
		if (callback == null || hideCancelBtn) {
			if (btnCancel != null)
				btnCancel.setVisibility(View.GONE);
		}
		super.show();
	}
	
	public void alert(OnMessageBoxCallback callback) {
		show(callback, true);
	}

	public void init(List<TextViewMessage> messages) {
		this.messages = messages;
		try {
			getWindow().getAttributes().gravity = Gravity.CENTER;
			// Content must be set before the findViewById calls below, which search this layout.
			setContentView(dialogLayoutId);
			btnOk = (Button) findViewById(R.id.btn_ok);
			
			if (messages != null) {
				for (TextViewMessage msg : messages) {
					TextView msgTV = (TextView)findViewById(msg.getId());
					// Ids the layout lacks are skipped, so one message list can serve layouts with
					// fewer text views.
					if (msgTV != null)
						msgTV.setText(msg.getMessage());
				}
			}
			
			btnCancel = (Button) findViewById(R.id.btn_cancel);
			btnOk.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		} catch (Exception e) {
			// Any exception is printed and construction still returns, with fields assigned after
			// the failing step left null.
			e.printStackTrace();
		}
	}
	
	public void init(String message) {
		List<TextViewMessage> messages = new ArrayList<TextViewMessage>(1);
		//默认设置
		messages.add(new TextViewMessage(R.id.tv_msg, message));
		init(messages);
	}
	
	@Override
	public void onClick(View v) {
		// Dismissal is requested before the callback runs, whichever button was pressed.
		dismiss();
		if (null != v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.btn_ok:
				if (callback != null)
					callback.onOk(v);
				break;

			case R.id.btn_cancel:
				if (callback != null)
					callback.onCancel(v);			
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and only dismisses, so no onCancel callback runs; other keys get
		// the default Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			dismiss();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
