/*
 * Replaces the stock media controller's panel with a smaller inflated layout, using the context
 * that each constructor stores.
 */
package com.belbera.mobile.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;

import com.belbera.mobile.unitv.R;

public class MediaControllerMini extends MediaController {

	View root;
	/**
	 * Kept because makeControllerView needs it to reach the layout inflater service.
	 */
	private Context context;
	
	public MediaControllerMini(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MediaControllerMini(Context context, boolean useFastForward) {
		super(context, useFastForward);
		this.context = context;
	}

	public MediaControllerMini(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected View makeControllerView(){
		// Inflated with no parent, so the layout root's own layout params are not applied.
		root = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.media_controller_view_mini, null);
		initControllerView(root);
		return root;
	}

	/**
	 * Hook called on each newly inflated panel; it is empty here.
	 */
	public void initControllerView(View v){
		
	}
}
