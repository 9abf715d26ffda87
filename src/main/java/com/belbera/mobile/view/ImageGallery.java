package com.belbera.mobile.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.mobile.bean.HomeSliderItem;
import com.belbera.mobile.unitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of slider posters that moves on by itself every few seconds, with the name of the
 * current item and one dot per item below it.
 */
public class ImageGallery extends FrameLayout {
	private static final long SLIDE_DELAY = 4000;

	private ViewPager pager;
	private LinearLayout dots;
	private TextView desc;
	private List<HomeSliderItem> list = new ArrayList<HomeSliderItem>();
	private int dotCurrent;
	private int dotOther;

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			if (list.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
			}
			postDelayed(this, SLIDE_DELAY);
		}
	};

	public ImageGallery(Context context) {
		this(context, null);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_gallery, this, true);
		pager = (ViewPager) findViewById(R.id.imageGallery_viewpage);
		dots = (LinearLayout) findViewById(R.id.imageGallery_ll_fling_desc_image);
		desc = (TextView) findViewById(R.id.imageGallery_tv_fling_desc);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	/**
	 * Shows the items. dotStyle 1 uses the dot01/dot02 pair for the current/other dots, any
	 * other value dot03/dot04.
	 */
	public void setList(int dotStyle, List<HomeSliderItem> items) {
		dotCurrent = dotStyle == 1 ? R.drawable.image_gralley_dot01 : R.drawable.image_gralley_dot03;
		dotOther = dotStyle == 1 ? R.drawable.image_gralley_dot02 : R.drawable.image_gralley_dot04;
		list = new ArrayList<HomeSliderItem>(items);
		dots.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		pager.setAdapter(new SliderAdapter());
		select(0);
		removeCallbacks(slide);
		postDelayed(slide, SLIDE_DELAY);
	}

	private void select(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotCurrent : dotOther);
		}
		desc.setText(position < list.size() ? list.get(position).getMEDIA_NAME() : "");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!list.isEmpty()) {
			removeCallbacks(slide);
			postDelayed(slide, SLIDE_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slide);
		super.onDetachedFromWindow();
	}

	private class SliderAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			HomeSliderItem item = list.get(position);
			String poster = item.getPC_MEDIA_POSTER_HORIZONTAL_BIG();
			if (TextUtils.isEmpty(poster)) {
				poster = item.getPC_MEDIA_POSTER_BIG();
			}
			MyImageView imageView = new MyImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImage(poster, item.getMEDIA_NAME(), true);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
