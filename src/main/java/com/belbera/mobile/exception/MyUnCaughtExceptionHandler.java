package com.belbera.mobile.exception;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes a crash log, remembers its file name and text
 * under ExpKeys, then passes the exception on to the handler that was installed before.
 * It never ends the process itself.
 */
public class MyUnCaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = MyUnCaughtExceptionHandler.class.getSimpleName();
	private static final String PREFS = "exception";

	private static MyUnCaughtExceptionHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	private MyUnCaughtExceptionHandler(Context context) {
		this.context = context.getApplicationContext();
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/** Installs the handler on the first call; later calls return the same instance. */
	public static synchronized MyUnCaughtExceptionHandler getInstance(Context context) {
		if (instance == null) {
			instance = new MyUnCaughtExceptionHandler(context);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveLog(thread, ex);
		} catch (Throwable t) {
			Log.e(TAG, "写入异常日志失败", t);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Thread thread, Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		String log = sw.toString();
		Log.e(TAG, log);

		String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(log.getBytes("UTF-8"));
		} finally {
			out.close();
		}

		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putString(ExpKeys.EXP_FILENAME, fileName).putString(ExpKeys.EXP_LOG, log).commit();
	}
}
