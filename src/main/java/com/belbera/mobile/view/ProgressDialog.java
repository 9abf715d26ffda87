package com.belbera.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belbera.mobile.unitv.R;

/**
 * Small waiting dialog: a spinner with one line of text.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, String message) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.progress_dialog);
		TextView tip = (TextView) findViewById(R.id.tipTextView);
		if (message != null) {
			tip.setText(message);
		}
	}

	/** Creates the dialog with the default "loading" text and shows it. */
	public static ProgressDialog show(Context context) {
		return show(context, null);
	}

	/** Creates the dialog and shows it; a null message keeps the default text. */
	public static ProgressDialog show(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context, message);
		dialog.show();
		return dialog;
	}
}
