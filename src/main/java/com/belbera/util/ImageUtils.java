package com.belbera.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {

	private ImageUtils() {
	}

	/** Scales bmp to fit within w x h, keeping its aspect ratio; null on failure. */
	public static Bitmap resize(Bitmap bmp, int w, int h) {
		try {
			float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
			int dw = Math.max(1, Math.round(bmp.getWidth() * scale));
			int dh = Math.max(1, Math.round(bmp.getHeight() * scale));
			return Bitmap.createScaledBitmap(bmp, dw, dh, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** PNG bytes of bmp, recycling it afterwards when needRecycle is set. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
