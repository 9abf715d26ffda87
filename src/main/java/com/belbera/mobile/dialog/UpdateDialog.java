package com.belbera.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belbera.mobile.bean.UpdateBean;
import com.belbera.mobile.download.OnDownloadListener;
import com.belbera.mobile.unitv.R;

/**
 * Tells the user about a new version. OK opens the download URL in the browser, Cancel closes.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private UpdateBean bean;

	public UpdateDialog(Context context, UpdateBean bean) {
		super(context, R.style.CustomDialog);
		this.bean = bean;
		setContentView(R.layout.activity_update_dialog);

		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(bean.getTitle())) {
			info.append(bean.getTitle()).append("\n");
		}
		if (!TextUtils.isEmpty(bean.getCurrentVersion())) {
			info.append(context.getString(R.string.new_version, bean.getCurrentVersion())).append("\n");
		}
		info.append(context.getString(R.string.new_version_download_Hint));
		((TextView) findViewById(R.id.update_tv_info)).setText(info);

		findViewById(R.id.update_btn_ok).setOnClickListener(this);
		findViewById(R.id.update_btn_cancel).setOnClickListener(this);
	}

	/**
	 * Creates the dialog and shows it. The listener is not called: the download itself is left
	 * to the browser.
	 */
	public static UpdateDialog show(Context context, UpdateBean bean, OnDownloadListener listener) {
		UpdateDialog dialog = new UpdateDialog(context, bean);
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_btn_ok && !TextUtils.isEmpty(bean.getDownloadUrl())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownloadUrl()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
		dismiss();
	}
}
