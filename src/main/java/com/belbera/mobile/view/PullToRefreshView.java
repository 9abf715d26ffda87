package com.belbera.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbera.mobile.unitv.R;

/**
 * Vertical container around one AdapterView (list or grid). Pulling down when the list is at its
 * top shows a header, pulling up when it is at its end shows a footer; releasing once the header
 * or footer is fully shown starts a refresh and calls the matching listener. The caller ends it
 * with onHeaderRefreshComplete / onFooterRefreshComplete.
 * The header sits above the content with a negative top margin; the footer lies below the bottom
 * edge. Changing the header's top margin moves all three.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** Only this part of the finger's move is applied, so pulling feels heavy. */
	private static final float PULL_RATE = 0.5f;

	private View headerView;
	private View footerView;
	private ImageView headerImage;
	private ImageView footerImage;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private TextView headerText;
	private TextView footerText;
	private int headerHeight;
	private int footerHeight;

	private AdapterView<?> adapterView;
	private int touchSlop;
	private int lastY;
	private int pullState = PULL_NONE;
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_2_refresh_header, this, false);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(headerView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_2_refresh_footer, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerHeight = measureHeight(footerView);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));

		// The content fills the whole view, so the footer starts below the bottom edge.
		for (int i = 1; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				adapterView = (AdapterView<?>) child;
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.height = LayoutParams.MATCH_PARENT;
				lp.weight = 0;
			}
		}
	}

	private int measureHeight(View view) {
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		return view.getMeasuredHeight();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (canPull(y - lastY)) {
				lastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	/** Decides from the move direction and the list position whether this move is a pull. */
	private boolean canPull(int deltaY) {
		if (adapterView == null || headerState == REFRESHING || footerState == REFRESHING
				|| Math.abs(deltaY) < touchSlop) {
			return false;
		}
		if (deltaY > 0 && onHeaderRefreshListener != null) {
			View first = adapterView.getChildAt(0);
			if (first == null || (adapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= adapterView.getPaddingTop())) {
				pullState = PULL_DOWN;
				return true;
			}
		} else if (deltaY < 0 && onFooterRefreshListener != null) {
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			if (last != null && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()) {
				pullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			lastY = y;
			if (pullState == PULL_DOWN) {
				headerPulled(deltaY);
			} else if (pullState == PULL_UP) {
				footerPulled(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullState == PULL_UP) {
				if (-topMargin >= headerHeight + footerHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void headerPulled(int deltaY) {
		int topMargin = moveHeader(deltaY);
		if (topMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_release_label);
			headerImage.setImageResource(R.drawable.pull_2_refresh_arrow_up);
			headerState = RELEASE_TO_REFRESH;
		} else if (topMargin < 0 && headerState != PULL_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerImage.setImageResource(R.drawable.pull_2_refresh_arrow);
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPulled(int deltaY) {
		int topMargin = moveHeader(deltaY);
		if (-topMargin >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerImage.setImageResource(R.drawable.pull_2_refresh_arrow);
			footerState = RELEASE_TO_REFRESH;
		} else if (-topMargin < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerImage.setImageResource(R.drawable.pull_2_refresh_arrow_up);
			footerState = PULL_TO_REFRESH;
		}
	}

	/** Moves the header by part of deltaY, never past its resting place in the wrong direction. */
	private int moveHeader(int deltaY) {
		int topMargin = getHeaderTopMargin() + (int) (deltaY * PULL_RATE);
		if (pullState == PULL_DOWN) {
			topMargin = Math.max(topMargin, -headerHeight);
		} else {
			topMargin = Math.min(topMargin, -headerHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void headerRefreshing() {
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		onHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		onFooterRefreshListener.onFooterRefresh(this);
	}

	/** Hides the header again and makes it ready for the next pull. */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		headerImage.setVisibility(View.VISIBLE);
		headerImage.setImageResource(R.drawable.pull_2_refresh_arrow);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerState = PULL_TO_REFRESH;
	}

	/** Hides the footer again and makes it ready for the next pull. */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		footerImage.setVisibility(View.VISIBLE);
		footerImage.setImageResource(R.drawable.pull_2_refresh_arrow_up);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerState = PULL_TO_REFRESH;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}
}
