/*
 * Supplies shared fragment fields (a tag from the runtime class name, a root view and a progress
 * dialog) and a static helper that draws a reflection. The helper measures and lays out a view
 * found in a container and captures it as a bitmap. It passes that bitmap to
 * PictureUtils.createReflectedImage and shows the result in a second ImageView from the same
 * container, logging and returning early when a size or bitmap step fails.
 */
package com.belbera.mobile.unitv.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belbera.mobile.view.ProgressDialog;
import com.belbera.util.PictureUtils;

public class BaseFragment extends Fragment {

	/**
	 * Taken from the runtime class, so each subclass logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();
	
	protected View rootView;
    protected ProgressDialog progDialog;
    
    public static void drawReflect(View contain, int reflectbox_id, int second_img_id){
    	try {
    		String TAG = "BseFragment.drawReflect";
    		// If the id is not found this is null, and the measure call throws; the outer catch
    		// swallows it and nothing is drawn.
    		View reflectBoxView = contain.findViewById(reflectbox_id);
    		// UNSPECIFIED lets the view report its natural size even before it is attached or laid
    		// out; a zero width or height stops here.
    		reflectBoxView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    		int width = reflectBoxView.getMeasuredWidth();
    		int height = reflectBoxView.getMeasuredHeight();
    		if (width <= 0 || height <= 0){
    			Log.e(TAG, "无法绘制倒影，长或者宽必须大于0，当前的长宽是：" + width + "x" + height);
    			return ;
    		}
			// Manual layout at the origin gives the view bounds, which the drawing cache needs.
			reflectBoxView.layout(0, 0, width, height);
			reflectBoxView.setDrawingCacheEnabled(true);
			reflectBoxView.buildDrawingCache();
			Log.i(TAG, reflectBoxView.getClass().getSimpleName() + "已经设置为" + width + "x"+ height);
			Bitmap bitmapOriginal = reflectBoxView.getDrawingCache();
			// When the cache yields nothing, the view is drawn directly into a fresh ARGB_8888
			// bitmap of the measured size.
			if(bitmapOriginal == null) {
				bitmapOriginal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmapOriginal);
				reflectBoxView.draw(canvas);
			}
			if (bitmapOriginal == null){
				Log.e(TAG, "无法获取原图，不能进行倒影计算了！！");
				return ;
			}
			Log.i(TAG, "倒影原图大小：" + bitmapOriginal.getWidth() +"x"+bitmapOriginal.getHeight());
			int bottom_ds = 300;
			bitmapOriginal = PictureUtils.createReflectedImage(bitmapOriginal, bottom_ds);
			if (bitmapOriginal == null){
				Log.e(TAG, "无法计算获取倒影！");
				return ;
			}
			Log.i(TAG, "倒影生成完毕：" + bitmapOriginal.getWidth() + "x" + bitmapOriginal.getHeight());
	        
			ImageView second_img_view = (ImageView)contain.findViewById(second_img_id);
			if (second_img_view != null){
				second_img_view.setImageBitmap(bitmapOriginal);
				Log.d(TAG, "倒影图片添加完毕");
			} else {
				Log.e(TAG, "没有找到ImageView组件进行倒影计算");
			}
		} catch (Exception e) {
			// Any exception ends the method after printing the stack trace, leaving the target
			// ImageView unchanged.
			e.printStackTrace();
		}
    }
}
