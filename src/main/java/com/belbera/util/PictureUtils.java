package com.belbera.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public final class PictureUtils {

	private PictureUtils() {
	}

	/**
	 * The bottom reflectionHeight px of src (at most its height), flipped vertically and fading
	 * out downwards; null on failure.
	 */
	public static Bitmap createReflectedImage(Bitmap src, int reflectionHeight) {
		try {
			int w = src.getWidth();
			int h = Math.min(reflectionHeight, src.getHeight());
			Matrix flip = new Matrix();
			flip.preScale(1, -1);
			Bitmap flipped = Bitmap.createBitmap(src, 0, src.getHeight() - h, w, h, flip, false);
			Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawBitmap(flipped, 0, 0, null);
			Paint fade = new Paint();
			fade.setShader(new LinearGradient(0, 0, 0, h, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, 0, w, h, fade);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
